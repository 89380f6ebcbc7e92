/*
 * Maps symptom ids to Android resource ids and holds the id constants shared with the database.
 * Ids 0 to 47 each resolve to a symptom name string, and id 0 is the overall symptom. Only ids 0
 * to 10 have their own thumbnail drawable. getAllSymptomNames walks the same id range that
 * getNumberOfSymptomIdLabels gives, so each list index equals its symptom id.
 */
package com.health.symptom.tracker;

import java.util.ArrayList;

final public class HelperSymptom {

    /**
     * Id of the overall symptom. Its name resource is sym_overall, and HelperDB writes the default
     * row for this id.
     */
    public static final int overallSymptomId = 0;
    /**
     * Int flags for the label table's isactive column. HelperDB uses isActive as that column's
     * default value.
     */
    public static final int isActive = 1;
    public static final int isNotActive = 0;


    /**
     * Returns a string resource id, not text, and HelperDB resolves it with Context.getString. Any
     * id outside 0 to 47 returns -1.
     */
    public static int getSymptomName (int idnumber) {

        switch(idnumber) {

            case 0: return R.string.sym_overall;
            case 1: return R.string.sym_abdominal_pain;
            case 2: return R.string.sym_anxiety;
            case 3: return R.string.sym_arm_pain;
            case 4: return R.string.sym_back_pain;
            case 5: return R.string.sym_balance_problems;
            case 6: return R.string.sym_bladder;
            case 7: return R.string.sym_blurry;
            case 8: return R.string.sym_body_aches;
            case 9: return R.string.sym_breathing_difficulty;
            case 10: return R.string.sym_chest_pain;
            case 11: return R.string.sym_chills_flushing;
            case 12: return R.string.sym_congestion;
            case 13: return R.string.sym_constipation;
            case 14: return R.string.sym_cough;
            case 15: return R.string.sym_depression;
            case 16: return R.string.sym_diarrhea;
            case 17: return R.string.sym_disturbed_sleep;
            case 18: return R.string.sym_ear_pain;
            case 19: return R.string.sym_ear_ringing;
            case 20: return R.string.sym_faintness;
            case 21: return R.string.sym_fatigue;
            case 22: return R.string.sym_fever;
            case 23: return R.string.sym_gas;
            case 24: return R.string.sym_headache;
            case 25: return R.string.sym_heart_palpitations_skip_beats;
            case 26: return R.string.sym_joint_pain;
            case 27: return R.string.sym_joint_stiffness;
            case 28: return R.string.sym_joint_swelling;
            case 29: return R.string.sym_leg_pain;
            case 30: return R.string.sym_lightheadedness_woozy;
            case 31: return R.string.sym_menstrual_irregularity;
            case 32: return R.string.sym_mood_swings;
            case 33: return R.string.sym_muscle_pain;
            case 34: return R.string.sym_muscle_cramps;
            case 35: return R.string.sym_muscle_twitching;
            case 36: return R.string.sym_nausea;
            case 37: return R.string.sym_neck_pain;
            case 38: return R.string.sym_rash;
            case 39: return R.string.sym_rectal_bleeding;
            case 40: return R.string.sym_sexual_disfinction_loss_libido;
            case 41: return R.string.sym_shortness_of_breath;
            case 42: return R.string.sym_sore_throat;
            case 43: return R.string.sym_sweating;
            case 44: return R.string.sym_swoolen_glands;
            case 45: return R.string.sym_testicular_pelvic_pain;
            case 46: return R.string.sym_vaginal_itching;
            case 47: return R.string.sym_vomiting;

            default: return -1;
        }
    }

    /**
     * Ids 0 to 10 get a numbered thumbnail. Every other id, including negative ones, falls back to
     * thumb_blank.
     */
    public static int getBackground (int idnumber) {

        switch (idnumber) {

            case 0: return R.drawable.thumb0;
            case 1: return R.drawable.thumb1;
            case 2: return R.drawable.thumb2;
            case 3: return R.drawable.thumb3;
            case 4: return R.drawable.thumb4;
            case 5: return R.drawable.thumb5;
            case 6: return R.drawable.thumb6;
            case 7: return R.drawable.thumb7;
            case 8: return R.drawable.thumb8;
            case 9: return R.drawable.thumb9;
            case 10: return R.drawable.thumb10;
            default: return R.drawable.thumb_blank;

        }
    }

    /**
     * Holds resource ids, not strings, in id order. For example, index 5 holds the id of
     * sym_balance_problems.
     */
    public static ArrayList<Integer> getAllSymptomNames () {

        ArrayList<Integer> symptomNames = new ArrayList<>();

        for (int i = 0; i < getNumberOfSymptomIdLabels(); i++){
            symptomNames.add (getSymptomName(i));
        }

        return symptomNames;
    }

    /**
     * Must equal the number of cases in getSymptomName, which are ids 0 to 47. A larger value
     * would add -1 entries here and make HelperDB resolve -1 as a string resource.
     */
    public static int getNumberOfSymptomIdLabels() {
        return 48;
    }
}
