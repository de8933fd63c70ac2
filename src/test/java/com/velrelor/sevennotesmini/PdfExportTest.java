/*
 * Fills the note text view with typed runs and handwritten characters, then calls
 * MMJPdfExportProxy's createPdfData binding through Kroll. It parses the returned PDF with iText
 * and checks the page count, title, text, stroke curves, colors and ruled lines. Each test starts
 * from a fresh activity and text view set to the L14 ruled-line style. Some tests also check that
 * exporting leaves the view's line layout as it was, and how bad arguments are handled.
 */
package com.velrelor.sevennotesmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.velrelor.common.stroke.MMJHandwriteStroke;
import com.velrelor.common.stroke.MMJHandwriteStroke.StrokePointsGranularityType;
import com.velrelor.common.stroke.MMJHandwriteStrokes;
import com.velrelor.sevennotesmini.textview.MMJEdColorComponentGetter;
import com.velrelor.sevennotesmini.textview.MMJEdUIStringWithStrokesArray;
import com.velrelor.sevennotesmini.textview.MMJEdUITextRuledLineStyle;
import com.velrelor.sevennotesmini.textview.MMJEdUITextViewLineTable;
import com.velrelor.sevennotesmini.textview.MMJTextView;
import com.velrelor.sevennotesmini.textview.NSRange;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStringAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStrokeAttributes;
import com.velrelor.sevennotesmini.textview.stringws.MMJEdUIStringWithStrokes;
import com.velrelor.sevennotestrial._7notesMiniForAndroidActivity;

import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PdfExportTest {
    private TiContext context;
    private TextViewProxy textView;
    private MMJTextView tv;

    @Before
    public void start() {
        context = new TiContext(Robolectric.buildActivity(_7notesMiniForAndroidActivity.class).setup().get());
        textView = new TextViewProxy(context);
        tv = textView.getTextView().tv;
        // Runs the main-thread work queued while the activity and proxy were created, before the
        // style is set and the tests use the view.
        shadowOf(Looper.getMainLooper()).idle();
        tv.setRuledLineStyle(new MMJEdUITextRuledLineStyle(MMJEdUITextRuledLineStyle.Style.L14));
    }

    private Object createPdfData(Object... args) throws Exception {
        // Looks up the generated binding by name and invokes it as script code would, so the
        // binding's own argument checks are exercised.
        KrollMethod m = (KrollMethod) new MMJPdfExportProxyBindingGen().getBinding("createPdfData");
        return m.invoke(new KrollInvocation(new MMJPdfExportProxy(context)), args);
    }

    private PdfReader export(boolean drawLine, boolean fitMode) throws Exception {
        // Passes the arguments in the order view, title, drawLine, fitMode, and checks that the
        // blob is a PDF before its bytes are parsed.
        TiBlob blob = (TiBlob) createPdfData(textView, "My note", drawLine, fitMode);
        assertEquals("application/pdf", blob.getMimeType());
        return new PdfReader(blob.getBytes());
    }

    private static String content(PdfReader reader, int page) throws Exception {
        // ISO-8859-1 maps each byte to one char, so binary content streams can be searched for
        // operators as plain text.
        return new String(reader.getPageContent(page), StandardCharsets.ISO_8859_1);
    }

    private static MMJEdUIStringWithStrokes string(String text, MMJEdStringAttributes attr) {
        MMJEdUIStringWithStrokes s = new MMJEdUIStringWithStrokes(text);
        // A single run covering the whole text applies the attributes to every character.
        s.addRun(new NSRange(0, text.length()), attr);
        return s;
    }

    /** A character of two strokes (four and three points) between the top line -100 and the base line 0. */
    private static MMJHandwriteStrokes character(StrokePointsGranularityType type) {
        MMJHandwriteStroke a = new MMJHandwriteStroke(Arrays.asList(new PointF(10, -90), new PointF(30, -60),
                new PointF(50, -40), new PointF(70, -10)), Color.BLUE, MMJHandwriteStroke.LineWidthType.NORMAL);
        MMJHandwriteStroke b = new MMJHandwriteStroke(Arrays.asList(new PointF(10, -50), new PointF(40, -55),
                new PointF(80, -50)), Color.BLACK, MMJHandwriteStroke.LineWidthType.BOLD);
        // Both strokes stay within x 10..80 and y -90..-10, so they lie inside the character's
        // -100..0 box.
        return new MMJHandwriteStrokes(Arrays.asList(a, b), -100, 0, type);
    }

    private void fill(MMJEdUIStringWithStrokes... entries) {
        MMJEdUIStringWithStrokesArray doc = new MMJEdUIStringWithStrokesArray();
        for (MMJEdUIStringWithStrokes e : entries)
            doc.add(e);
        // Replaces the view's whole document with the entries, in the given order.
        tv.setStringWsArrayObject(doc);
    }

    private void fillNote() {
        MMJEdStringAttributes big = new MMJEdStringAttributes();
        big.setFontSize(24);
        big.setFontWeight(700);
        big.setItalic(true);
        big.setColor(new MMJEdColorComponentGetter(Color.RED));
        MMJEdStringAttributes lined = new MMJEdStringAttributes();
        lined.setUnderline(true);
        lined.setStrikeout(true);
        MMJEdStrokeAttributes green = new MMJEdStrokeAttributes();
        green.setColor(new MMJEdColorComponentGetter(Color.GREEN));
        green.setUnderline(true);
        // Builds a note of four entries: a plain run, then a 24-point bold italic red run, then
        // two handwritten characters (one raw, one reduced, the second green and underlined), then
        // an underlined, struck-out run.
        fill(string("Plain ", new MMJEdStringAttributes()), string("Bold ", big),
                new MMJEdUIStringWithStrokes(
                        new ArrayList<>(Arrays.asList(character(StrokePointsGranularityType.RAW), character(StrokePointsGranularityType.REDUCED_BY_FDI))),
                        new ArrayList<>(Arrays.asList(new MMJEdStrokeAttributes(), green))),
                string("Lined", lined));
    }

    @Test
    public void aNoteOfStringsAndHandwritingExportsToPdf() throws Exception {
        fillNote();
        PdfReader reader = export(false, false);
        assertEquals(1, reader.getNumberOfPages());
        // The title argument becomes the PDF's Title info entry.
        assertEquals("My note", reader.getInfo().get("Title"));
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        assertTrue(text, text.contains("Plain") && text.contains("Bold") && text.contains("Lined"));
        String content = content(reader, 1);
        // curves: 2 + 1 of the raw character's strokes, 3 + 2 of the reduced one's
        assertEquals(8, content.split(" y\n", -1).length - 1);
        // 0 1 0 RG sets a pure green stroke color, which comes from the second character's
        // attributes.
        assertTrue(content.contains("0 1 0 RG"));
        // With drawLine false no ruled lines are drawn, so their grey stroke color never appears.
        assertFalse(content.contains("0.86667 0.86667 0.86667 RG"));

        String lined = content(export(true, false), 1);
        assertTrue(lined.contains("0.86667 0.86667 0.86667 RG"));
        // The double line of L20 starts on the same top row as every other style's line
        tv.setRuledLineStyle(new MMJEdUITextRuledLineStyle(MMJEdUITextRuledLineStyle.Style.L20));
        // Compares the start points of the first ruled line under the L14 and L20 styles.
        assertEquals(firstRuledLine(lined), firstRuledLine(content(export(true, false), 1)));
    }

    private static String firstRuledLine(String content) {
        // Cuts from the grey color operator up to the first move-to, then keeps the last line
        // without its " m": the x and y where the first ruled line starts. Throws if the grey
        // color is absent.
        String lines = content.substring(content.indexOf("0.86667 0.86667 0.86667 RG"));
        lines = lines.substring(0, lines.indexOf(" m\n"));
        return lines.substring(lines.lastIndexOf('\n') + 1);
    }

    @Test
    public void aNoteLongerThanAPageGivesMorePages() throws Exception {
        // About 46 characters a line and 28 lines a page
        ArrayList<MMJHandwriteStrokes> chars = new ArrayList<>();
        ArrayList<MMJEdStrokeAttributes> attrs = new ArrayList<>();
        // 1400 characters exceed one page of about 46 × 28 = 1288, so the note must spill onto a
        // second page.
        for (int i = 0; i < 1400; i++) {
            chars.add(character(StrokePointsGranularityType.RAW));
            attrs.add(new MMJEdStrokeAttributes());
        }
        fill(string("First", new MMJEdStringAttributes()), new MMJEdUIStringWithStrokes(chars, attrs),
                string("Last", new MMJEdStringAttributes()));
        PdfReader reader = export(true, false);
        assertEquals(2, reader.getNumberOfPages());
        assertTrue(PdfTextExtractor.getTextFromPage(reader, 1).startsWith("First"));
        assertTrue(PdfTextExtractor.getTextFromPage(reader, 2).endsWith("Last"));
        // Page 2 still holds curves, so the handwritten entry itself is split across both pages.
        assertTrue(content(reader, 2).contains(" y\n"));
    }

    @Test
    public void fitModeKeepsTheLayoutAndTheOtherModeRestoresIt() throws Exception {
        fillNote();
        MMJEdUITextViewLineTable before = tv.getLineTable();
        assertTrue(PdfTextExtractor.getTextFromPage(export(false, true), 1).contains("Lined"));
        // Fit mode must export without replacing the view's line table, which is checked by
        // identity.
        assertSame(before, tv.getLineTable());

        assertTrue(PdfTextExtractor.getTextFromPage(export(false, false), 1).contains("Lined"));
        // The other mode may rebuild the table, but the line count and the first line's width must
        // come back unchanged.
        assertEquals(before.getLineCount(), tv.getLineTable().getLineCount());
        assertEquals(before.getLineInfo(0).size.width, tv.getLineTable().getLineInfo(0).size.width, 0f);
    }

    @Test
    public void tooFewArgumentsOrAWrongTypeThrow() {
        fillNote();
        // Three arguments are one short, and a number where the title belongs has the wrong type;
        // the binding rejects both.
        assertThrows(IllegalArgumentException.class, () -> createPdfData(textView, "My note", true));
        assertThrows(IllegalArgumentException.class, () -> createPdfData(textView, 5, true, false));
    }

    @Test
    public void anEmptyNoteGivesNull() throws Exception {
        // Nothing was filled, so the view's document is empty and no blob is produced.
        assertNull(createPdfData(textView, "My note", true, false));
    }
}
