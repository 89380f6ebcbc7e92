package com.health.symptom.tracker.ui.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.health.symptom.tracker.HelperDate;
import com.health.symptom.tracker.Note;
import com.health.symptom.tracker.R;
import com.health.symptom.tracker.SymptomLabel;
import com.health.symptom.tracker.SymptomRepo;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Creates the report as a PDF file and opens it.
 */
public class HelperPDF {

    private Context context;
    // The PDF file.
    private File file;
    // The name of the pdf file.
    private String fileName;
    // The directory to contain the pdf file.
    private File directory;
    // The name of the directory containing the pdf file.
    private String folderName;

    // The left margin.
    private float left;
    // The right margin.
    private float right;
    // The top margin.
    private float top;
    // The bottom margin.
    private float bottom;

    private Font fontTitle;
    private BaseColor colorBlue;
    private BaseColor colorLightGray;
    private Font fontBold;
    private Font font;
    private Font fontSmallBold;
    private Font fontSmall;

    /**
     * Characters removed from the symptom name when building the file name.
     */
    private static final String ReservedChars = "[^\\dA-Za-z ]";

    public HelperPDF(Context context) {
        this.context = context;

        // Save a PDF file in this directory.
        this.folderName = "HealthSymptomTracker";

        // Margins are in PDF points (1/72 inch), so 40 pt is about 0.56 inch. A Letter page is 612
        // pt wide, which leaves 532 pt for content.
        this.left = 40;
        this.right = 40;
        this.top = 40;
        this.bottom = 20;
        this.colorBlue = new BaseColor(0, 91, 150);
        this.colorLightGray = new BaseColor(220, 220, 220);
        // Built-in Times font with sizes in points: 16 for the title, 12 for body text and 11 for
        // notes.
        this.fontTitle = FontFactory.getFont("Times", 16, Font.BOLD);
        this.fontTitle.setColor(this.colorBlue);
        this.fontBold = FontFactory.getFont("Times", 12, Font.BOLD);
        this.font = FontFactory.getFont("Times", 12, Font.NORMAL);
        this.fontSmallBold = FontFactory.getFont("Times", 11, Font.BOLD);
        this.fontSmall = FontFactory.getFont("Times", 11, Font.NORMAL);
    }


    /**
     * Create a pdf file. If the user wants to include the notes for each day then add a list of
     * the notes. Otherwise just show the summary of the data.
     *
     * @return true if the file was created, false if not.
     */
    public boolean createPDF(Bitmap bitmapChart, String symptomName, long dateFrom, long dateTo, boolean addNotesToPDF) {

        // Shows toasts, so this must run on a thread with a Looper, normally the main thread.
        SymptomRepo repo = new SymptomRepo(context);

        // Don't even create a report if there are no records in this date range.
        if (repo.getNumberOfRecordsFromDateToDate(dateFrom, dateTo) == 0) {
            // Returns before any folder or file is touched, so an empty range leaves nothing on
            // disk.
            Toast.makeText(context, context.getString(R.string.no_data_report_not_created_msg),
                    Toast.LENGTH_LONG).show();
            return false;
        }

        try {

            // The folder sits at the root of shared external storage, which needs storage
            // permission to write on older Android versions. If mkdirs fails, the IOException from
            // opening the file below ends in the catch.
            directory = new File(Environment.getExternalStorageDirectory(), folderName);
            // If the directory doesn't exist then create it.
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // Remove non alphabet or non numeric chars from the symptom name for the file name.
            String fileSymptomName = symptomName.replaceAll(ReservedChars, "");
            // By now the name holds only digits, ASCII letters and spaces, e.g. "Joint Pain /
            // Ache" becomes "Joint Pain  Ache". Names over 100 characters are cut to 80; names of
            // 81 to 100 are kept whole.
            if (fileSymptomName.length() > 100) {
                fileSymptomName = fileSymptomName.substring(0, 80);
            }

            // The name is built from both dates and the symptom, so repeating a report for the
            // same range and symptom writes over the earlier file. The notes version has its own
            // suffix and does not replace the summary file.
            if (addNotesToPDF) {
                fileName = HelperDate.getFormattedDateForReport(dateFrom) + context.getString(R.string.to_re) + HelperDate.getFormattedDateForReport(dateTo) +
                        " " + fileSymptomName + context.getString(R.string.notes_re) + ".pdf";
            } else {
                fileName = HelperDate.getFormattedDateForReport(dateFrom) + context.getString(R.string.to_re) + HelperDate.getFormattedDateForReport(dateTo) +
                        " " + fileSymptomName + ".pdf";
            }

            // Create the pdf file.
            file = new File(directory, fileName);

            if (!file.exists()) {
                file.createNewFile();
            }

            // Apply custom margins to the page.
            Document document = new Document(PageSize.LETTER, this.left, this.right, this.top, this.bottom);

            // Write out the pdf file.
            PdfWriter.getInstance(document, new FileOutputStream(file));

            // Open it for writing.
            document.open();

            // Get the logo from the resources as a bitmap.
            Bitmap bitmapLogo = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.health_symptom_tracker_logo_jpg2)).getBitmap();
            ByteArrayOutputStream blobLogo = new ByteArrayOutputStream();
            // Compress the logo to png.
            bitmapLogo.compress(Bitmap.CompressFormat.PNG, 100, blobLogo);
            // Get the image after converting the bitmap to a pdf cell object.
            Image logoPNG = Image.getInstance(blobLogo.toByteArray());

            logoPNG.setAlignment(Image.RIGHT);

            PdfPTable tableTitle = new PdfPTable(2);
            tableTitle.setWidthPercentage(100);
            // A 12:1 split of the 532 pt content width gives the title about 491 pt and the logo
            // about 41 pt. The image cell scales the logo to fit that width.
            tableTitle.setWidths(new int[]{12, 1});

            tableTitle.addCell(createTextCell(context.getString(R.string.my_lyme_journal_report), this.fontTitle));
            tableTitle.addCell(createImageCell(logoPNG));
            document.add(tableTitle);

            LineSeparator ls = new LineSeparator();
            ls.setLineColor(this.colorBlue);
            // Raises the line 6 pt above the baseline of its paragraph.
            ls.setOffset(6);

            Paragraph lineSeperator = new Paragraph();
            lineSeperator.add(ls);
            document.add(lineSeperator);
            document.add(Chunk.NEWLINE);

            Chunk chunkStartString = new Chunk(context.getString(R.string.start_date_re), this.fontBold);
            Chunk chunkStartDate = new Chunk(HelperDate.getFormattedDateMMMddYYYY(dateFrom), this.font);
            // Add the PDF objects to this object.
            Paragraph startDateReport = new Paragraph();
            startDateReport.add(chunkStartString);
            startDateReport.add(chunkStartDate);
            document.add(startDateReport);

            Chunk chunkEndString = new Chunk(context.getString(R.string.end_date_re), this.fontBold);
            Chunk chunkEndDate = new Chunk(HelperDate.getFormattedDateMMMddYYYY(dateTo), this.font);
            // Add the PDF objects to this object.
            Paragraph endDateReport = new Paragraph();
            endDateReport.add(chunkEndString);
            endDateReport.add(chunkEndDate);
            document.add(endDateReport);

            document.add(Chunk.NEWLINE);

            Chunk chunkNumberOfDaysString = new Chunk(context.getString(R.string.number_of_days_re), this.fontBold);
            // Counted from the raw timestamps, not from the start of each day.
            Chunk chunkNumberOfDays = new Chunk("" + (HelperDate.getDaysInBetween(dateFrom, dateTo)), this.font);
            // Add the PDF objects to this object.
            Paragraph numberOfDaysReport = new Paragraph();
            numberOfDaysReport.add(chunkNumberOfDaysString);
            numberOfDaysReport.add(chunkNumberOfDays);
            document.add(numberOfDaysReport);

            Chunk chunkNumberOfRecordsString = new Chunk(context.getString(R.string.number_of_records_re), this.fontBold);
            // Same query as the check at the top, so the value is at least 1 here unless the data
            // changed in between.
            Chunk chunkNumberOfRecords = new Chunk("" + repo.getNumberOfRecordsFromDateToDate(dateFrom, dateTo), this.font);
            // Add the PDF objects to this object.
            Paragraph numberOfRecordsReport = new Paragraph();
            numberOfRecordsReport.add(chunkNumberOfRecordsString);
            numberOfRecordsReport.add(chunkNumberOfRecords);
            document.add(numberOfRecordsReport);

            document.add(Chunk.NEWLINE);

            ByteArrayOutputStream blobChart = new ByteArrayOutputStream();
            bitmapChart.compress(Bitmap.CompressFormat.PNG, 100, blobChart);
            Image chartPNG = Image.getInstance(blobChart.toByteArray());
            // Center the chart on a white background.
            chartPNG.setAlignment(Image.MIDDLE);
            chartPNG.setBackgroundColor(BaseColor.WHITE);

            // One column, so the symptom caption row sits directly above the chart and both span
            // the full width.
            PdfPTable tableChart = new PdfPTable(1);
            tableChart.setWidthPercentage(100);

            tableChart.addCell(createTextCell2(context.getString(R.string.symptom_re), this.fontBold, symptomName, this.font));
            tableChart.addCell(createImageCell2(chartPNG));
            Paragraph chartReport = new Paragraph();
            chartReport.add(tableChart);
            document.add(chartReport);

            // Five blank lines separate the chart from the averages table.
            document.add(Chunk.NEWLINE);
            document.add(Chunk.NEWLINE);
            document.add(Chunk.NEWLINE);
            document.add(Chunk.NEWLINE);
            document.add(Chunk.NEWLINE);
            Chunk chunkTableTitle = new Chunk(context.getString(R.string.averages_re), this.fontBold);
            Paragraph averagesTitle = new Paragraph();
            averagesTitle.add(chunkTableTitle);
            document.add(averagesTitle);
            document.add(Chunk.NEWLINE);

            float[] columnWidths = new float[2];
            columnWidths[0] = 3f;
            columnWidths[1] = 1f;
            // PdfPTable's default width is 80% (about 426 pt). The 3:1 ratio gives roughly 319 pt
            // to names and 106 pt to averages.
            PdfPTable tableSymptoms = new PdfPTable(columnWidths);

            // Add a header row to the first column.
            PdfPCell nameCell = new PdfPCell(new Phrase(context.getString(R.string.symptom_string), this.fontBold));
            // This cell spans three rows.
            nameCell.setRowspan(3);
            // Both header cells must keep the same rowspan, or the first symptom row starts out of
            // line with the other column.
            nameCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            tableSymptoms.addCell(nameCell);

            // Add a header row to the second column.
            PdfPCell scaleCell = new PdfPCell(new Phrase(
                    context.getString(R.string.scale_0_re) + context.getString(R.string.no_symptoms_re) + context.getString(R.string.most_severe_re), this.fontBold));
            // This cell spans three rows.
            scaleCell.setRowspan(3);
            scaleCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            tableSymptoms.addCell(scaleCell);

            // Get the average value for each active symptom.
            ArrayList<Integer> averageList = repo.getAverageFromDateToDateActive(dateFrom, dateTo);
            // Get the list of active symptom names.
            ArrayList<SymptomLabel> symLabelActiveList = repo.getSymptomLabelsActive();
            // averageList is read by the same index. It must have one entry per active label, in
            // the same order. A shorter list throws and the report fails through the generic
            // catch.
            for (int i = 0; i < symLabelActiveList.size(); i++) {

                PdfPCell cellA = new PdfPCell(new Phrase(symLabelActiveList.get(i).getSymptomIDLabel(), this.font));
                PdfPCell cellB = new PdfPCell(new Phrase(averageList.get(i).toString(), this.font));

                // Even numbered rows should have a gray background.
                if ((i % 2) == 0) {
                    // i starts at 0, so the 1st, 3rd, 5th and later odd-numbered symptom rows are
                    // shaded.
                    cellA.setBackgroundColor(this.colorLightGray);
                    cellB.setBackgroundColor(this.colorLightGray);
                }

                tableSymptoms.addCell(cellA);
                tableSymptoms.addCell(cellB);
            }
            document.add(tableSymptoms);

            document.add(Chunk.NEWLINE);
            document.add(Chunk.NEWLINE);

            // In this one document, if the user wants notes then add a list of notes.
            if (addNotesToPDF) {
                document.add(Chunk.NEWLINE);

                Chunk chunkNotesTitle = new Chunk(context.getString(R.string.notes_plus_colon_re), this.fontBold);
                // Add the PDF objects to this object.
                Paragraph notesTitle = new Paragraph();
                notesTitle.add(chunkNotesTitle);
                document.add(notesTitle);

                // Get the notes in the specified date range from the database.
                ArrayList<Note> noteObjectList = repo.getNoteObjectFromDateToDate(dateFrom, dateTo);
                for (int i = 0; i < noteObjectList.size(); i++) {
                    // Only add notes that have text.
                    if (!noteObjectList.get(i).getNote().trim().equals("")) {
                        // Because the text is trimmed first, notes of only whitespace are skipped
                        // too. A null note text throws and fails the whole report.
                        document.add(Chunk.NEWLINE);

                        // Add to this document the date in bold first and then the note text.
                        document.add(createNoteParagraph(noteObjectList.get(i).getDate(), this.fontSmallBold, noteObjectList.get(i).getNote(), this.fontSmall));
                    }
                }
            }

            // Finishes the PDF and closes the file. Without this call the file is left unreadable.
            document.close();
            Toast.makeText(context, context.getString(R.string.report_created_sucessfully_msg), Toast.LENGTH_LONG).show();
            return true;

        } catch (IOException e) {
            // Any failure returns false after one message. A file already created stays on disk.
            Toast.makeText(context, context.getString(R.string.could_not_create_report_msg), Toast.LENGTH_LONG).show();
            return false;
        } catch (DocumentException e) {
            Toast.makeText(context, context.getString(R.string.could_not_create_report_msg), Toast.LENGTH_LONG).show();
            return false;
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.could_not_create_report_msg), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Create a PdfPCell from an image object.
     */
    public static PdfPCell createImageCell(Image img) throws DocumentException, IOException {
        // true scales the image to the cell width.
        PdfPCell cell = new PdfPCell(img, true);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        return cell;
    }

    /**
     * Create a PdfPCell from one text object.
     */
    public static PdfPCell createTextCell(String text, Font font) throws DocumentException, IOException {
        PdfPCell cell = new PdfPCell();
        Chunk chunkTitle = new Chunk(text, font);

        // Add the Chunk objects to a Paragraph.
        Paragraph titleReport = new Paragraph();
        titleReport.add(chunkTitle);
        cell.addElement(titleReport);
        titleReport.setAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    /**
     * Create a PdfPCell from an image object.
     */
    public static PdfPCell createImageCell2(Image img) throws DocumentException, IOException {
        PdfPCell cell = new PdfPCell(img, true);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        return cell;
    }

    /**
     * Create a PdfPCell from two text objects.
     */
    public static PdfPCell createTextCell2(String text, Font font, String text2, Font font2) throws DocumentException, IOException {
        PdfPCell cell = new PdfPCell();
        Chunk chunkBold = new Chunk(text, font);
        Chunk chunkNormal = new Chunk(text2, font2);

        // Add the Chunk objects to a Paragraph.
        Paragraph p = new Paragraph();
        p.add(chunkBold);
        p.add(chunkNormal);
        cell.addElement(p);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(5);
        return cell;
    }

    /**
     * Create a Paragraph from two text objects.
     */
    public static Paragraph createNoteParagraph(long noteDate, Font fontDate, String noteText, Font fontNote) throws DocumentException, IOException {
        // The newline puts the note text on the line under its date, within one paragraph.
        Chunk chunkNoteDate = new Chunk(HelperDate.getFormattedDateForReportNote(noteDate) + "\n", fontDate);
        Chunk chunkNote = new Chunk(noteText, fontNote);

        Paragraph noteParagraph = new Paragraph();
        noteParagraph.add(chunkNoteDate);
        noteParagraph.add(chunkNote);
        return noteParagraph;
    }

    /**
     * To open a pdf file.
     */
    public void openPDF() {
        // Uses the file from the last createPDF call, so call this only after that returned true.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, "com.health.symptom.tracker.provider", file), "application/pdf");
        // The viewer is not kept in the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The chooser lets the user pick a viewer each time.
        Intent chooser = Intent.createChooser(intent, "Open File");
        try {
            context.startActivity(chooser);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.please_install_a_pdf_reader_msg), Toast.LENGTH_SHORT).show();
        }
    }

}
