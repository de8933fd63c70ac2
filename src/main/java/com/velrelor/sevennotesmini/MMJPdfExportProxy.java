/*
 * Renders the contents of a text view into an A4 PDF built with iText and returns it as a Titanium
 * blob. createPdfData first calls initDocumentResource, which fills the shared fields (text view,
 * string array, font, page size, zoom rate, density, background tile) that every drawing helper
 * reads. It then walks the view's line table page by page: each page gets the tiled background and
 * optional ruled lines on the under-layer, and each line's elements go either to the handwriting
 * path (drawStrokesLine down to the Bezier helpers) or to the text path (drawStringLine and
 * drawStringAbsColumnToPDF). The helpers take a CGRect for the current line and return it with its
 * x advanced, so the elements of one line are laid out left to right. Outside fit mode the text
 * view is switched to a PDF layout width for the export and switched back on both the success and
 * the failure path.
 */
package com.velrelor.sevennotesmini;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;
import com.velrelor.common.stroke.MMJHandwriteStroke;
import com.velrelor.common.stroke.MMJHandwriteStrokes;
import com.velrelor.sevennotesmini.textview.CGRect;
import com.velrelor.sevennotesmini.textview.CGRectGetter;
import com.velrelor.sevennotesmini.textview.MMJEdColorComponentGetter;
import com.velrelor.sevennotesmini.textview.MMJEdUIStringWithStrokesArray;
import com.velrelor.sevennotesmini.textview.MMJEdUITextRuledLineStyle;
import com.velrelor.sevennotesmini.textview.MMJEdUITextViewLineInfo;
import com.velrelor.sevennotesmini.textview.MMJEdUITextViewLineTable;
import com.velrelor.sevennotesmini.textview.MMJTextView;
import com.velrelor.sevennotesmini.textview.NSRange;
import com.velrelor.sevennotesmini.textview.UIEdgeInsetsGetter;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStringAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStrokeAttributes;
import com.velrelor.sevennotesmini.textview.stringws.MMJEdUIStringWithStrokes;
import com.velrelor.sevennotesmini.textview.stroke.MMJStrokeFDI;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;

/**
 * Titanium proxy for the export; every createPdfData call overwrites the instance fields below, so
 * all calls on one instance share and replace the same state.
 */
public class MMJPdfExportProxy extends KrollProxy {

    /**
     * Fraction of a line's height by which drawStringLine lowers the top edge of its text column.
     */
    private static final float CHAR_OFFSET_RATIO = 0.5f;
    /**
     * Converts text-view units to PDF points: page width over parent view width in fit mode, or 1
     * otherwise, then multiplied by the density; e.g. a 595-point A4 width over a 360-pixel parent
     * at density 2 gives about 3.31.
     */
    private float m_PdfZoomRate;
    private BaseFont m_bFont;
    private Rectangle m_pageSize;
    /**
     * Scaled density of the text view; line-table geometry is divided by it to reach the units the
     * page rect uses.
     */
    private float m_Density;
    /**
     * PNG of the view background drawn at page size, tiled onto each page's under-layer.
     */
    private Image m_bgImg;
    private MMJEdUIStringWithStrokesArray m_doc;
    private MMJTextView m_textView;

    private boolean m_fitmode;
    /**
     * Width returned by setMakePdfMode when entering PDF mode, passed back to it to restore the
     * view.
     */
    private int m_orgViewWidth;
    /**
     * Ruled line style, read from the text view once per page just before the lines are drawn.
     */
    private MMJEdUITextRuledLineStyle m_lineStyle;

    public MMJPdfExportProxy(TiContext context) {
        super(context);
    }

    /**
     * Returns the PDF bytes as an application/pdf blob, or null if any step throws; drawLine turns
     * on ruled lines, and pdfFitMode scales the view's current width to the page instead of laying
     * the view out again at page width.
     */
    public TiBlob createPdfData(TextViewProxy proxy, String docTitle, boolean drawLine, boolean pdfFitMode) {
        m_fitmode = pdfFitMode;
        ByteArrayOutputStream baos;
        try {
            // Page and Zoom Setting 
            initDocumentResource(proxy);

            // need to custom the page.
            Document document = new Document();

            // create PDF
            baos = new ByteArrayOutputStream();
            // The writer streams into baos; the array only holds a complete file after
            // document.close().
            PdfWriter writer = PdfWriter.getInstance(document, baos);

            document.open();

            document.addTitle(docTitle);

            // cb lies above the page content and receives strokes and text; under lies below it
            // and receives background and ruled lines, so those never cover the writing.
            PdfContentByte cb = writer.getDirectContent();
            PdfContentByte under = writer.getDirectContentUnder();

            // Carries how far the last background tile row overflowed the previous page, so the
            // tiling continues seamlessly on the next page.
            float bgStartPoint = 0;

            MMJEdUITextViewLineTable lineTable = m_textView.getLineTable();
            MMJEdUITextViewLineInfo lineinfo = null;

            // Current pdf page render ImageRenderRect. origin is textview absolute coordinate.
            CGRect pageDrawRect = new CGRect(0, 0, m_pageSize.getWidth() / m_PdfZoomRate, m_pageSize.getHeight() / m_PdfZoomRate);
            CGRect lineinfoRect = null;

            // Current line's rect in page-relative text-view units; each draw call advances its x
            // for the next element.
            CGRect drawRect = null;
            ArrayList<MMJHandwriteStrokes> targetStrokesArray = null;
            ArrayList<MMJEdStrokeAttributes> targetStrokesAttrArray = null;
            // Index into a text element's layout line ranges; it survives across lines and pages
            // so a text element wrapping over several lines gets its next range on each visit.
            int swsaLineRefIndex = 0;

            for (int i = 0; i < lineTable.getLineCount(); ) {
                // to a next page
                document.setPageSize(m_pageSize);
                // setPageSize must precede newPage to apply to the page being started.
                document.newPage();

                bgStartPoint = setBackgroundImage(document, under, bgStartPoint, m_bgImg);

                int nextLine = i;

                // find the last line that fits on this page
                for (nextLine = i + 1; nextLine < lineTable.getLineCount(); nextLine++) {
                    // A line fits while its bottom (origin y plus height, divided by density)
                    // stays above the page rect's bottom less the bottom padding; the first line
                    // that fails stops the scan.
                    lineinfo = lineTable.getLineInfo(nextLine);
                    lineinfoRect = new CGRect(lineinfo.origin, lineinfo.size);

                    // The padding is stored in multiples of the default font size, hence the
                    // multiplication by it.
                    if (lineinfoRect.getMaxY() / m_Density > pageDrawRect.getMaxY() - (m_textView.getPaddingRect().getBottom() * m_textView.getDefaultFontSize()) * m_Density) {
                        break;
                    }
                }

                // Steps back to the last fitting line; since the scan starts at i+1, nextLine is
                // never below i, so each page takes at least one line and the outer loop always
                // advances. If nothing overflowed, the scan ended at the line count and this
                // yields the last line.
                nextLine--;
                m_lineStyle = m_textView.getRuledLineStyle();

                // Padding values are multiples of the default font size, so they are scaled by it
                // to get the ruled area in points.
                UIEdgeInsetsGetter padding = m_textView.getPaddingRect();

                // Draw Line
                if (drawLine)
                    drawRuledLine(under, new CGRect(padding.getLeft() * m_textView.getDefaultFontSize(),
                            padding.getTop() * m_textView.getDefaultFontSize(), m_pageSize.getWidth() - (padding.getLeft() + padding.getRight()) * m_textView.getDefaultFontSize(),
                            m_pageSize.getHeight() - (padding.getBottom() + padding.getTop()) * m_textView.getDefaultFontSize()));

                // Draw Rect (origin is textview absolute coordinate.)
                drawRect = new CGRect(0, 0, 0, 0);

                // Draws lines i through nextLine inclusive on the current page.
                for (int j = i; j <= nextLine; j++) {

                    lineinfo = lineTable.getLineInfo(j);

                    MMJEdUIStringWithStrokes ustws;
                    // A line starts at element swsaOffset, at textOffset inside it, and ends where
                    // the next line starts; the last line runs to the final element.
                    int swsaStartPoint = lineinfo.position.swsaOffset;
                    int swsaEndPoint = m_doc.count()-1;

                    // next lineinfo
                    MMJEdUITextViewLineInfo nextLineinfo = null;
                    if (j+1 < lineTable.getLineCount()) {
                        nextLineinfo = lineTable.getLineInfo(j+1);
                    }

                    if (nextLineinfo != null) {
                        swsaEndPoint = nextLineinfo.position.swsaOffset;
                    }
                    // y becomes page-relative by subtracting the page rect's top; the width is the
                    // full page width in the same units.
                    drawRect.set(lineinfo.origin.getX() / m_Density,
                                lineinfo.origin.getY() / m_Density - pageDrawRect.origin.getY(),
                                                    m_pageSize.getWidth()/ m_PdfZoomRate,
                                                    lineinfo.size.getHeight() / m_Density);

                    // Walks this line's elements; as a do-while it always visits the starting
                    // element, even when that is also the end element.
                    do {
                        ustws = m_doc.textsAt(swsaStartPoint);

                        if (ustws != null) {
                            // renderStrokes selects the handwriting branch; otherwise the element
                            // is drawn as text.
                            if (ustws.renderStrokes()){
                                // handwritten strokes

                                NSRange currentRange = null;
                                // The part of the element's strokes belonging to this line depends
                                // on whether the element is where this line starts, where the next
                                // line starts, both, or neither; e.g. an element of length 10
                                // where this line begins at offset 4 and the next at offset 7
                                // yields range (4, 3).
                                if (nextLineinfo != null && nextLineinfo.position.swsaOffset == swsaStartPoint) {
                                    if (lineinfo.position.swsaOffset == swsaStartPoint)
                                        currentRange = new NSRange(lineinfo.position.textOffset,
                                                (nextLineinfo.position.textOffset
                                                        - lineinfo.position.textOffset));
                                    else
                                        currentRange = new NSRange(0, nextLineinfo.position.textOffset);
                                }
                                else if (lineinfo.position.swsaOffset == swsaStartPoint) {
                                    // This line starts inside the element and continues past it,
                                    // so the range runs from textOffset to the end; length 10 and
                                    // offset 4 give (4, 6).
                                    currentRange = new NSRange(lineinfo.position.textOffset,
                                            ustws.length() - lineinfo.position.textOffset);
                                }
                                else
                                    currentRange = new NSRange(0, ustws.length());

                                // Strokes and attributes are taken for the same range so their
                                // indexes line up, as drawStrokesLine requires.
                                targetStrokesArray = ustws.getStrokes(currentRange);
                                targetStrokesAttrArray = ustws.getStrokeAttributes(currentRange);

                                // The returned rect carries the advanced x for the next element on
                                // this line.
                                drawRect = drawStrokesLine(cb, targetStrokesArray, targetStrokesAttrArray, drawRect);
                            }
                            else{
                                // A text element keeps its own layout line ranges; one with none
                                // is not drawn but still moves the counter.
                                int rangeCount = ustws.getLineRangeCount();
                                
                                if( rangeCount > 0 ){
                                    drawRect = drawStringLine(document, cb, drawRect, ustws, swsaLineRefIndex);
                                }
                                
                                // Cycles through 0..rangeCount-1: with rangeCount 3, successive
                                // visits draw ranges 0, 1, 2 and then reset to 0; with rangeCount
                                // 0 the counter goes straight back to 0.
                                swsaLineRefIndex++;
                                if( swsaLineRefIndex >= rangeCount )
                                    swsaLineRefIndex = 0;
                            }
                        }
                        // Example: this line starts at element 3 and the next line at element 5
                        // offset 2, so elements 3, 4 and 5 are visited; if the next line starts at
                        // element 5 offset 0, only 3 and 4 are. With no next line the end is the
                        // final element and it is included.
                        swsaStartPoint++;
                        // The string at swsaEndPoint is drawn too, unless the next line starts at its head.
                    } while (swsaStartPoint < swsaEndPoint
                            || (swsaStartPoint == swsaEndPoint && (nextLineinfo == null || nextLineinfo.position.textOffset != 0)));
                }

                // next page render ImageRenderRect
                if (lineTable.getLineCount() > nextLine + 1)
                    pageDrawRect.origin.set(0, (lineTable.getLineInfo(nextLine + 1).origin.getY() - lineTable.getLineInfo(0).origin.getY()) / m_Density);
                else
                    pageDrawRect.origin.set(0, (lineTable.getLineInfo(nextLine).origin.getY() + lineTable.getLineInfo(nextLine).size.height) / m_Density);

                // Next Page Start.
                i = nextLine + 1;
            }

            // Finalizes the PDF into baos; only after this are its bytes complete.
            document.close();


        } catch (Exception e) {
            // Failure path: the view width is restored when this export changed it, and failure is
            // reported as null.
            if (!m_fitmode)
                m_textView.setMakePdfMode(m_orgViewWidth, false);
            return null;
        }
        // The same restore on success, before the bytes are wrapped.
        if (!m_fitmode)
            m_textView.setMakePdfMode(m_orgViewWidth, false);
        return TiBlob.blobFromData(context, baos.toByteArray(), "application/pdf");
    }

    /**
     * Fills every field the draw helpers read, so it must run before any drawing; on failure the
     * background image is cleared and the exception goes on to createPdfData's handler.
     */
    private void initDocumentResource(TextViewProxy proxy) throws Exception {
        try {
            m_textView = proxy.getTextView().tv;
            m_doc = m_textView.getStringWsArrayObject();

            // Change default(HeiseiMin-W3) font to Bold font 
            m_bFont = BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-H", true);

            // Set Subset
            m_bFont.setSubset(true);

            // Page Setting
            m_pageSize = new Rectangle(PageSize.A4);// default:PageSize.A4

            // Zoom Rate
            if (m_fitmode) {
                // Fit mode keeps the view's current layout and scales it: zoom is the page width
                // over the parent view's pixel width.
                float width = ((View) m_textView.getParent()).getWidth();
                m_PdfZoomRate = m_pageSize.getWidth() / width;
            } else {
                // Otherwise the view is laid out again at the page width in points and zoom starts
                // at 1; the returned width is kept for restoring.
                m_orgViewWidth = m_textView.setMakePdfMode((int) m_pageSize.getWidth(), true);
                m_PdfZoomRate = 1.0f;
            }
            // scaledDensity
            m_Density = m_textView.getScaledDensity();
            // between fontSize and the image
            m_PdfZoomRate *= m_Density;

            // Get Background
            // Save as image
            Bitmap bitmap = Bitmap.createBitmap((int) m_pageSize.getWidth(), (int) m_pageSize.getHeight(), Bitmap.Config.ARGB_8888);
            // The bitmap has one pixel per page point, so the PNG becomes a page-sized tile.
            Canvas canvas = new Canvas(bitmap);
            Matrix matrix = new Matrix();
            // The same factor, page width over parent width, is applied to both axes, so the
            // background keeps its aspect ratio.
            matrix.postScale((m_pageSize.getWidth() / ((View) m_textView.getParent()).getWidth()), (m_pageSize.getWidth() / ((View) m_textView.getParent()).getWidth()));
            canvas.setMatrix(matrix);

            Drawable background = m_textView.getBackground();
            background.draw(canvas);
            // The PNG-encoded tile is reused by setBackgroundImage for every page.
            m_bgImg = createImageFromBitmap(bitmap);
        } catch (Exception e) {
            // Cleared so no stale tile from an earlier export survives a failed setup.
            m_bgImg = null;
            throw e;
        }
    }

    // attributes are input parameter only.(it is not used to return!!)
    private CGRect drawStrokesLine(PdfContentByte cb, ArrayList<MMJHandwriteStrokes> strokesArray, ArrayList<MMJEdStrokeAttributes> attributes, CGRect drawRect ) {
        // For each stroke group the group is drawn at the current x and x then moves right by the
        // group's right edge scaled by its zoom percent; e.g. bounds left 5 and width 40 at 50
        // percent advance x by 22.5.
        for( int ni=0 ; ni<strokesArray.size() ; ni++ ) {

            MMJHandwriteStrokes strokes = strokesArray.get(ni);
            // attributes must have at least as many entries as strokesArray; index ni pairs each
            // group with its attributes.
            MMJEdStrokeAttributes strokesAttr = attributes.get(ni);
            float zoomRatioPercent = getRenderingStrokesZoomRatioPercent(strokes, strokesAttr);
            RectF strokesBounds = strokes.bounds();
            
            // Draw
            CGRect pdfRect = new CGRect(drawRect);

            // flip the y coordinate for PDF
            pdfRect.origin.set(pdfRect.origin.getX(), (m_pageSize.getHeight()/ m_PdfZoomRate) - pdfRect.origin.getY());

            // After the flip the origin y is the line's top measured upward from the page bottom,
            // still in text-view units.
            drawMMJHandwriteStrokesToPDF(cb, strokes, strokesAttr, zoomRatioPercent, pdfRect);

            // advance x past the drawn strokes
            float nextX = drawRect.origin.getX();
            nextX += (strokesBounds.left * zoomRatioPercent / 100);

            nextX += (strokesBounds.width() * zoomRatioPercent / 100);

            // drawRect is changed in place and also returned, so the caller sees the advance
            // either way.
            drawRect.origin.set(nextX, drawRect.origin.getY());
        }
        return drawRect;
    }

    private void drawMMJHandwriteStrokesToPDF(PdfContentByte cb,
                                              MMJHandwriteStrokes strokes, MMJEdStrokeAttributes strokesAttr,
                                              float zoomRatioPercent, CGRectGetter rect) {
        // yoffset is the line's bottom in PDF points: flipped top minus line height, times zoom;
        // e.g. top 400, height 20 and zoom 2 give 760. A stroke y of 0 lands here and rises upward
        // because the helpers negate y.
        float yoffset = (rect.getOrigin().getY()-rect.getSize().getHeight()) * m_PdfZoomRate;
        RectF strokesbounds = strokes.bounds();
        // The vertical extent is replaced by the span from top line to baseline, so decorations
        // follow the writing guide lines rather than the ink.
        strokesbounds.set(strokes.bounds().left, strokes.yTopLine(), strokes.bounds().right, strokes.yBaseLine());
        // Each stroke is drawn and then followed by the group's decoration lines.
        for (int ni = 0; ni < strokes.strokeCount(); ni++) {
            MMJHandwriteStroke stroke = strokes.strokeAtIndex(ni);
            drawBezierMMJHandwriteStrokeToPDF(cb, stroke, strokesAttr, strokes.getGranularityType(), rect, zoomRatioPercent, yoffset);
            drawLineForMMJHandwriteStrokesToPDF(cb, strokesbounds, stroke, strokesAttr, zoomRatioPercent, yoffset, rect);
        }
    }

    /**
     * Draws underline and strikeout for a stroke group, placing x and y with the same transform
     * the stroke points use.
     */
    private void drawLineForMMJHandwriteStrokesToPDF(PdfContentByte cb, RectF line, MMJHandwriteStroke stroke, MMJEdStrokeAttributes attr, float zoomRatioPercent, float yoffset, CGRectGetter rect) {
        // One text-view unit wide, converted to points.
        cb.setLineWidth(1.0f * m_PdfZoomRate);
        int color = stroke.color();
        // An attribute color overrides the stroke's own color.
        if (attr.getUseColor()) {
            // returned as an android.graphics.Color int
            color = attr.getColor().getColor();
        }
        // BaseColor(int) reads the value as ARGB, the same layout as an Android color int.
        cb.setColorStroke(new BaseColor(color));

        if (attr.getUnderline()) {
            // Underline sits on yoffset, the bottom of the line.
            cb.moveTo((line.left * zoomRatioPercent / 100 + rect.getOrigin().getX()) * m_PdfZoomRate, yoffset);
            cb.lineTo((line.right * zoomRatioPercent / 100 + rect.getOrigin().getX()) * m_PdfZoomRate, yoffset);
        }

        if (attr.getStrikeout()) {
            // Strikeout sits at the vertical centre between top line and baseline, transformed
            // like a stroke point's y.
            cb.moveTo((line.left * zoomRatioPercent / 100 + rect.getOrigin().getX()) * m_PdfZoomRate, (line.centerY() * zoomRatioPercent / -100) * m_PdfZoomRate + yoffset);
            cb.lineTo((line.right * zoomRatioPercent / 100 + rect.getOrigin().getX()) * m_PdfZoomRate, (line.centerY() * zoomRatioPercent / -100) * m_PdfZoomRate + yoffset);
        }

        // One stroke() call paints whichever decorations were added.
        cb.stroke();
    }

    /**
     * RAW point lists are smoothed here with midpoints; every other granularity is handed to the
     * FDI variant.
     */
    private void drawBezierMMJHandwriteStrokeToPDF(PdfContentByte cb, MMJHandwriteStroke stroke, MMJEdStrokeAttributes strokesAttr, MMJHandwriteStroke.StrokePointsGranularityType granularityType, CGRectGetter rect, float zoomRatioPercent, float yoffset) {
        if (granularityType != MMJHandwriteStroke.StrokePointsGranularityType.RAW) {
            drawBezierMMJHandwriteStrokeToPDFWhenReducedByFDI(cb, stroke, strokesAttr, rect, zoomRatioPercent, yoffset);
            return;
        }
        // needs return Point list as pdf.
        List<PointF> points = new ArrayList<PointF>();
        for (int i = 0; i < stroke.points().size(); i++) {
            // Example: percent 50, rect x 10, zoom 2, point (20, 30), yoffset 100 gives (40, 70).
            points.add(new PointF((((stroke.points().get(i).x * zoomRatioPercent / 100) + rect.getOrigin().getX()) * m_PdfZoomRate),
                        ((stroke.points().get(i).y * zoomRatioPercent / -100) * m_PdfZoomRate) + yoffset));
        }

        int count = points.size();
        if (count == 0) {//no points.
            return;
        } else if (count <= 2) {//simple points draw.
            // Paths of one or two points set no color or width here, so they are stroked with
            // whatever the content byte currently holds.
            PointF pt = points.get(0);
            cb.moveTo(pt.x, pt.y);
            // A single point becomes a one-point diagonal tick so it still leaves a mark.
            if (count == 1) {
                PointF pt2 = new PointF(pt.x + 1f, pt.y + 1f);
                cb.lineTo(pt2.x, pt2.y);
                cb.stroke();
            } else {//if( count == 2)
                PointF pt2 = points.get(1);
                cb.lineTo(pt2.x, pt2.y);
                cb.stroke();
            }
        } else {// smoothed Bezier path

            // Midpoint smoothing: each interior sample serves as a control point for a curve
            // between the midpoints of its two adjoining segments, so the path passes through
            // midpoints rather than samples.
            PointF pt = points.get(0);
            cb.moveTo(pt.x, pt.y);
            int curIndex = 0;
            int prevIndex = -1;
            PointF pt1;
            PointF pt2;
            PointF mpt1;//midpoint1.
            PointF mpt2;//midpoint2.

            int color = stroke.color();
            if (strokesAttr.getUseColor()) {
                // returned as an android.graphics.Color int
                color = strokesAttr.getColor().getColor();
            }
            // Width comes from the line height and the stroke's width type, converted to points.
            float lineWidth = calcDrawLineWidth(stroke.lineWidthType(), rect) * m_PdfZoomRate;

            cb.setColorStroke(new BaseColor(color));
            cb.setLineWidth(lineWidth);

            while (curIndex < (count - 1)) {
                pt1 = points.get(curIndex);
                int nextIndex = curIndex + 1;
                pt2 = points.get(nextIndex);
                mpt2 = new PointF((pt1.x + pt2.x) / 2.0f, (pt1.y + pt2.y) / 2.0f);
                if (curIndex == 0) {// first segment: straight line to the first midpoint

                    cb.lineTo(mpt2.x, mpt2.y);
                } else {
                    PointF ptxpre = points.get(prevIndex);
                    mpt1 = new PointF((ptxpre.x + pt1.x) / 2.f, (ptxpre.y + pt1.y) / 2.f);

                    double dx1 = pt1.x - ptxpre.x;
                    double dy1 = pt1.y - ptxpre.y;
                    double dx2 = pt2.x - pt1.x;
                    double dy2 = pt2.y - pt1.y;
                    // Headings of the incoming and outgoing segments, used to measure how sharply
                    // the stroke turns at pt1.
                    double t1 = Math.atan2(dy1, dx1);
                    double t2 = Math.atan2(dy2, dx2);

                    // Normalizes the difference into [-π, π]; e.g. headings of 170° and -170° give
                    // 340°, which becomes -20°, a gentle turn.
                    double da = t1 - t2;
                    if (da > Math.PI)
                        da -= 2 * Math.PI;
                    if (da < -Math.PI)
                        da += 2 * Math.PI;

                    double ada = Math.abs(da);
                    // A near reversal goes straight to the turning point and then moves the pen
                    // back to the incoming segment's midpoint, keeping the tip sharp instead of
                    // looping.
                    if (ada >= 3.12413936106985) {// the stroke turns back (about 179 degrees)
                        cb.lineTo(pt1.x, pt1.y);
                        cb.moveTo(mpt1.x, mpt1.y);
                    } else if (ada >= Math.PI / 2) {
                        cb.lineTo(pt1.x, pt1.y);
                        cb.lineTo(mpt2.x, mpt2.y);
                    } else {
                        // iText's curveFromTo uses the current point as the first control point,
                        // pt1 as the second, and ends at mpt2.
                        cb.curveFromTo(pt1.x, pt1.y, mpt2.x, mpt2.y);
                    }
                }
                prevIndex = curIndex;
                curIndex++;
            }
            // Ends with a straight segment from the last midpoint to the final sample so the
            // stroke reaches its endpoint.
            PointF ptx1 = points.get(count - 1);
            cb.lineTo(ptx1.x, ptx1.y);
            cb.stroke();
        }
    }

    /**
     * Same point transform and short-path handling as the RAW version; longer paths use control
     * points from MMJStrokeFDI instead of midpoints.
     */
    private void drawBezierMMJHandwriteStrokeToPDFWhenReducedByFDI(PdfContentByte cb, MMJHandwriteStroke stroke, MMJEdStrokeAttributes strokesAttr, CGRectGetter rect, float zoomRatioPercent, float yoffset) {
        // needs return Point list as pdf.
        List<PointF> points = new ArrayList<PointF>();
        for (int i = 0; i < stroke.points().size(); i++) {
            points.add(new PointF(
                            (((stroke.points().get(i).x * zoomRatioPercent / 100) + rect.getOrigin().getX()) * m_PdfZoomRate),
                            ((stroke.points().get(i).y * zoomRatioPercent / -100) * m_PdfZoomRate) + yoffset
                    )
            );
        }

        int counts = points.size();

        if (counts == 0) {//no points.
            return;
        } else if (counts <= 2) {//simple points draw.
            PointF spt = points.get(0);
            cb.moveTo(spt.x, spt.y);

            if (counts == 1) {
                cb.lineTo(spt.x + 1f, spt.y + 1f);
                cb.stroke();
                return;
            }

            if (counts == 2) {
                PointF ept = points.get(1);
                cb.lineTo(ept.x, ept.y);
                cb.stroke();
            }
            return;
        }

        {// Bezier path from FDI control points

            PointF[] pts = points.toArray(new PointF[0]);
            final int bezierT = 74;
            // res[k] is the control point for the segment ending at pts[k+1]; if res is null
            // nothing is drawn for this stroke.
            PointF[] res = MMJStrokeFDI.getBCfdiPoints(pts, counts, bezierT);

            if (res != null) {
                cb.moveTo(pts[0].x, pts[0].y);

                int color = stroke.color();
                if (strokesAttr.getUseColor()) {
                    // returned as an android.graphics.Color int
                    color = strokesAttr.getColor().getColor();
                }
                float lineWidth = calcDrawLineWidth(stroke.lineWidthType(), rect) * m_PdfZoomRate;

                cb.setColorStroke(new BaseColor(color));
                cb.setLineWidth(lineWidth);

                for (int ii = 1; ii < counts; ii++) {
                    // Missing or null entries give straight segments; e.g. res of length 3 with 5
                    // points curves the segments to points 1 to 3 and draws the one to point 4
                    // straight.
                    if (ii <= res.length && res[ii - 1] != null) {
                        cb.curveFromTo(res[ii - 1].x, res[ii - 1].y, pts[ii].x, pts[ii].y);
                    } else
                        cb.lineTo(pts[ii].x, pts[ii].y);
                }
                cb.stroke();
            }
        }
    }

    /**
     * Draws one layout line of a text element in an iText column and returns drawRect with x moved
     * to where the text ended; with no run ranges nothing is drawn and the rect comes back
     * unchanged.
     */
    private CGRect drawStringLine(Document document, PdfContentByte cb, CGRect drawRect, MMJEdUIStringWithStrokes strokes, int rangeIdx) throws DocumentException {
        ArrayList<NSRange> runRangeArray = strokes.getRunRangeArray();
        if (runRangeArray != null) {
            // Falls back to the whole string when rangeIdx is past the available line ranges.
            NSRange range = new NSRange(0, strokes.length());
            if( strokes.getLineRangeCount() > rangeIdx )
                range = strokes.getLineRangeAt(rangeIdx);
            
            if (range.location >= 0) {
                ColumnText ct = new ColumnText(cb);
                Paragraph para = new Paragraph();

                // The column is made far wider and taller than the line, so iText does not wrap
                // the text on its own. The wrapping already comes from the line range. The top
                // edge is lowered by CHAR_OFFSET_RATIO of the line height.
                ct.setSimpleColumn(
                    drawRect.origin.getX() * m_PdfZoomRate,                                     // lower left x
                    -1f * drawRect.size.getHeight() * m_PdfZoomRate,                            // lower left y
                    drawRect.getMaxX() * m_PdfZoomRate + m_pageSize.getWidth(),                 // upper right x
                    m_pageSize.getHeight() - (drawRect.origin.getY() + drawRect.size.height * CHAR_OFFSET_RATIO) * m_PdfZoomRate // upper right y
                );

                // Each style run clipped to the line range becomes one chunk; runs outside it give
                // a null intersection and are skipped. Attributes are read at the run's start, so
                // the whole run shares one set.
                for (NSRange runRange : runRangeArray) {
                    NSRange interSect = runRange.intersection(range);
                    if( interSect != null ){
                        drawStringAbsColumnToPDF(para, strokes.substring(interSect), strokes.getStringAttributes(runRange.location));
                    }
                }
                ct.addText(para);
                // goで1行分だけ描画されるので、描画確認のためにやってみる
                ct.go();
                // getLastX is in points, so it is divided by zoom to return to text-view units.
                drawRect.origin.set(ct.getLastX() / m_PdfZoomRate, drawRect.origin.getY());
            }
        }

        return drawRect;
    }

    /**
     * Appends one chunk whose font is built from the attributes; size is the attribute's font size
     * or else the default font size, converted to points by zoom.
     */
    private void drawStringAbsColumnToPDF(Paragraph para, String str, MMJEdStringAttributes attribute) throws DocumentException {
        Font font = new Font(m_bFont);
        float fontSize;
        if ( attribute.getUseFontSize())
            fontSize = attribute.getFontSize();
        else
            fontSize = m_textView.getDefaultFontSize();
        
        font.setSize(fontSize * m_PdfZoomRate);
        
        if( attribute.getUseColor() ){
            MMJEdColorComponentGetter color = attribute.getColor();
            // Components are fractions from 0 to 1; e.g. 0.5 becomes 127.5 and rounds to 128.
            int red = (int) Math.round(color.getRed() * 255.0);
            int blue = (int) Math.round(color.getBlue() * 255.0);
            int green = (int) Math.round(color.getGreen() * 255.0);
            // setColor takes red, green, blue in that order.
            font.setColor(red, green, blue);
        }
        else
            font.setColor(BaseColor.BLACK);
        
        // Style is reset first and flags are then ORed in, so combinations accumulate; underline
        // plus italic gives UNDERLINE | ITALIC.
        font.setStyle(Font.NORMAL);
        if( attribute.getUnderline() )
            font.setStyle(font.getStyle() | Font.UNDERLINE);
        if(attribute.getStrikeout() )
            font.setStyle(font.getStyle() | Font.STRIKETHRU);
        if( attribute.getItalic() )
            font.setStyle(font.getStyle() | Font.ITALIC);
        // Bold applies only when a weight is set and equals exactly 700.
        if( attribute.getUseFontWeight() && attribute.getFontWeight() == 700) //700 is bold
            font.setStyle(font.getStyle() | Font.BOLD);
        
        para.add(new Chunk(str, font));
    }
    
    /**
     * PNG is lossless, so Android ignores the quality value of 100.
     */
    private Image createImageFromBitmap(Bitmap bit) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.PNG, 100, os);
        byte[] data = os.toByteArray();
        // BitmapImage → Image
        return Image.getInstance(data);
    }

    /**
     * Tiles img over the page's under-layer starting from startPoint and returns how far the last
     * row hangs below the page bottom, to be passed as startPoint for the next page.
     */
    private float setBackgroundImage(Document document, PdfContentByte under, float startPoint, Image img) {
        // background size
        float bgWidth = document.getPageSize().getWidth();
        float bgHeight = document.getPageSize().getHeight();

        // Image size
        float imgWidth = img.getScaledWidth();
        float imgHeight = img.getScaledHeight();

        // Positions are lower-left corners. With startPoint 0 the first row's top sits one point
        // below the page top; otherwise the first row's bottom sits startPoint+1 below the top, so
        // only its lower part shows, continuing the tile cut off at the previous page's bottom.
        float tempy = bgHeight - startPoint - 1;
        if (startPoint == 0) {
            tempy -= imgHeight;
        }
        float tempx = 0;

        // tile the image over the page
        do {
            tempx = 0;
            do {
                img.setAbsolutePosition(tempx, tempy);
                try {
                    // A tile that fails to add is skipped and tiling goes on.
                    under.addImage(img);
                } catch (Exception e) {
                }
                tempx += imgWidth;

            } while (tempx < bgWidth);

            tempy -= imgHeight;

        } while (tempy >= -imgHeight);

        // Example: page height 842, tile height 300, startPoint 0 put rows at 541, 241 and -59, so
        // 59 is returned and the next page shows that tile's lower 60 points at its top.
        return -1 * (tempy + imgHeight);
    }


    // Calculator the line width
    private float calcDrawLineWidth(MMJHandwriteStroke.LineWidthType type, CGRectGetter rect) {
        // Line width as a fraction of the line rect's height; for height 20, NORMAL gives 0.66,
        // THIN 0.5, SEMIBOLD 0.9 and BOLD 1.3, and any type not listed gives 0.
        float ret = 0;
        switch (type) {
            case NORMAL:
                ret = rect.getSize().getHeight() * 0.033f;
                break;
            case THIN:
                ret = rect.getSize().getHeight() * 0.025f;
                break;
            case SEMIBOLD:
                ret = rect.getSize().getHeight() * 0.045f;
                break;
            case BOLD:
                ret = rect.getSize().getHeight() * 0.065f;
                break;
        }
        return ret;
    }

    private float getRenderingStrokesZoomRatioPercent(MMJHandwriteStrokes strokes, MMJEdStrokeAttributes strokesAttr) {
        float renderingFontSize;
        if( strokesAttr.getUseFontSize() )
            renderingFontSize = strokesAttr.getFontSize();
        else
            renderingFontSize = m_textView.getDefaultFontSize();
        
        // Percent scale for a stroke group: font size over the distance from top line to baseline,
        // times 88; e.g. size 16 over a 32-unit span gives 44.
        return (renderingFontSize / (strokes.yBaseLine() - strokes.yTopLine())) * 88.0f;
    }
    
    /**
     * Draws ruled lines over the padded page area, given in PDF points, for the current style; a
     * null style or None draws nothing.
     */
    private void drawRuledLine(PdfContentByte cb, CGRectGetter rect) {
        // Don't draw a line if changing to None style
        if (m_lineStyle == null || m_lineStyle.style == MMJEdUITextRuledLineStyle.Style.None) {
            return;
        }

        // Draw a line
        CGRect renderingRect = new CGRect(rect);

        // line height, zoomIn0.88
        float lineHeight = m_textView.getDefaultFontSize() * (1.0f + m_textView.getLineSpacing());
        // Example: font 16, spacing 0.5 and density 2 give 24, then 24 / 0.44 ≈ 54.5 points
        // between rows.
        lineHeight /= (0.88f / m_Density);
        if (lineHeight > 0) {
            switch (m_lineStyle.style) {
                case L10:
                    //#acf
                    drawRuledLineSolid(cb, 0xaa, 0xcc, 0xff, renderingRect, lineHeight, rect);
                    break;
                case L11:
                    //#9eb
                    drawRuledLineSolid(cb, 0x99, 0xee, 0xbb, renderingRect, lineHeight, rect);
                    break;
                case L12:
                    //#fac
                    drawRuledLineSolid(cb, 0xff, 0xaa, 0xcc, renderingRect, lineHeight, rect);
                    break;
                case L13:
                    //#fca
                    drawRuledLineSolid(cb, 0xff, 0xcc, 0xaa, renderingRect, lineHeight, rect);
                    break;
                case L14:
                    //#ddd
                    drawRuledLineSolid(cb, 0xdd, 0xdd, 0xdd, renderingRect, lineHeight, rect);
                    break;
                case L15:
                    //#ccc
                    float[] dash = {3f,3f};
                    drawRuledLineDashed(cb, 0xcc, 0xcc, 0xcc, dash, renderingRect, lineHeight, rect);
                    break;
                case L16:
                    //#ddd
                    dash = new float[] {8f,8f};
                    drawRuledLineDashed(cb, 0xdd, 0xdd, 0xdd, dash, renderingRect, lineHeight, rect);
                    break;
                case L17:
                    //#ddd
                    dash = new float[] {16f,4f};
                    drawRuledLineDashed(cb, 0xdd, 0xdd, 0xdd, dash, renderingRect, lineHeight, rect);
                    break;
                case L20:
                    // merge two line
                    drawRuledLineStyledLine20(cb, renderingRect, lineHeight, rect);
                    break;

                case L22:
                    //#aaa
                    drawRuledLineSolid(cb, 0xaa, 0xaa, 0xaa, renderingRect, lineHeight, rect);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * A solid line is the dashed routine with null lengths.
     */
    private void drawRuledLineSolid(PdfContentByte cb, int colorRed, int colorGreen, int colorBlue, CGRectGetter renderingRect, float lineHeight, CGRectGetter rect) {
        final float[] nolengths = null;
        drawRuledLineDashed(cb, colorRed, colorGreen, colorBlue, nolengths, renderingRect, lineHeight, rect);
    }

    /**
     * Draws horizontal rows from the rect's top to its bottom inclusive, every lineHeight + 0.5; y
     * is measured downward, so it is subtracted from the page height, e.g. rows at 40 and 70 land
     * at 802 and 772 on an A4 page.
     */
    private void drawRuledLineDashed(PdfContentByte cb, int colorRed, int colorGreen, int colorBlue, float lengths[], CGRectGetter renderingRect, float lineHeight, CGRectGetter rect) {
        cb.setColorStroke(new BaseColor(colorRed, colorGreen, colorBlue));
        // One point wide, not scaled by zoom.
        cb.setLineWidth(1.0f);
        float step = (float) (lineHeight + 0.5);
        float offset = 0f;
        float x;
        for (float ypos = renderingRect.getOrigin().getY(); ypos <= (renderingRect.getOrigin().getY() + renderingRect.getSize().getHeight()); ypos += step) {
            // If the line is off the screen, the line is not drawn
            if ((rect.getOrigin().getY() <= (ypos + offset)) && ((ypos + offset) <= (rect.getOrigin().getY() + rect.getSize().getHeight()))) {
                if (lengths == null) {
                    cb.moveTo(renderingRect.getOrigin().getX(), m_pageSize.getHeight() - ypos + offset);
                    cb.lineTo(renderingRect.getOrigin().getX() + renderingRect.getSize().getWidth(), m_pageSize.getHeight() - ypos + offset);
                    cb.stroke();
                } else {
                    // Each period is a dash of lengths[0] and a gap of lengths[1]; with {3, 3}
                    // dashes start every 6 points, and a dash starting before the right edge is
                    // drawn full length even if it crosses it.
                    for (x = renderingRect.getOrigin().getX(); x < (renderingRect.getOrigin().getX() + renderingRect.getSize().getWidth()); x += (lengths[0] + lengths[1])) {
                        cb.moveTo(x, m_pageSize.getHeight() - ypos + offset);
                        cb.lineTo(lengths[0] + x, m_pageSize.getHeight() - ypos + offset);
                        cb.stroke();
                    }
                }
            }
        }
    }

    /**
     * Draws rows every lineHeight + 1, adding the same segment twice to each row's path before one
     * stroke; only the colour is set, so the width is whatever the content byte currently holds.
     */
    private void drawRuledLineStyledLine20(PdfContentByte cb, CGRectGetter renderingRect, float lineHeight, CGRectGetter rect) {
        cb.setColorStroke(new BaseColor(0xdd, 0xdd, 0xdd));
        float offset = 0f;
        float step = lineHeight + 1.0f;
        for (float ypos = renderingRect.getOrigin().getY(); ypos <= (renderingRect.getOrigin().getY() + renderingRect.getSize().getHeight()); ypos += step) {
            // If the line is off the screen, the line is not drawn
            if ((rect.getOrigin().getY() <= (ypos + offset)) && ((ypos + offset) <= (rect.getOrigin().getY() + rect.getSize().getHeight()))) {
                cb.moveTo(renderingRect.getOrigin().getX(), m_pageSize.getHeight() - ypos + offset);
                cb.lineTo(renderingRect.getOrigin().getX() + renderingRect.getSize().getWidth(), m_pageSize.getHeight() - ypos + offset);
                cb.moveTo(renderingRect.getOrigin().getX(), m_pageSize.getHeight() - ypos + offset);
                cb.lineTo(renderingRect.getOrigin().getX() + renderingRect.getSize().getWidth(), m_pageSize.getHeight() - ypos + offset);
                cb.stroke();
            }
        }
    }
}
