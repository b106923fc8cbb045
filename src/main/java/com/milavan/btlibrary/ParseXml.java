package com.milavan.btlibrary;

import android.text.TextUtils;
import android.util.Xml;

import com.google.zxing.EncodeHintType;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.Encoder;
import com.milavan.print.bleprint.command.DrawBarCodeCommand;
import com.milavan.print.bleprint.command.DrawImageCommand;
import com.milavan.print.bleprint.command.DrawLineCommand;
import com.milavan.print.bleprint.command.DrawQRCodeCommand;
import com.milavan.print.bleprint.command.DrawRectCommand;
import com.milavan.print.bleprint.command.DrawTextCommand;
import com.milavan.print.bleprint.command.IPrintCommand;
import com.milavan.print.util.PrintLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The label parser of both printer stacks: label XML in, print commands out, plus the printed
 * widths of QR codes and barcodes. Sizes and positions are in dots.
 * <p>
 * A label is one page element holding the items, drawn in document order:
 * <pre>
 * &lt;page width="384" height="240" gap="16"&gt;
 *   &lt;text x y fontSize="24" style="0" rotation="0" color="0"&gt;content&lt;/text&gt;
 *   &lt;barcode x y height="80" lineWidth="2" type="0" rotation="0"&gt;content&lt;/barcode&gt;
 *   &lt;qrcode x y unitWidth="4" version="0" level="1" rotation="0"&gt;content&lt;/qrcode&gt;
 *   &lt;line x1 y1 x2 y2 lineWidth="2" color="0"/&gt;
 *   &lt;rect x1 y1 x2 y2 lineWidth="2" color="0"/&gt;
 *   &lt;image x y width="0" height="0" logo="false"&gt;url&lt;/image&gt;
 * &lt;/page&gt;
 * </pre>
 * The values shown are the defaults of attributes left out; x and y default to 0, and page width
 * and height must be given. Attribute meanings are those of the matching Draw*Command. style is
 * the STYLE_ bits, color 0 black or 1 white, rotation 0/90/180/270 counter-clockwise, barcode type
 * 0 CODE128, 1 CODE39, 2 CODE93, 3 CODABAR, 4 EAN8, 5 EAN13, 6 UPCA, 7 UPCE, 8 I2OF5, and QR level
 * 0 to 3 is L, M, Q, H. Element text is trimmed. Unknown elements are skipped.
 */
public class ParseXml {

    private static final String TAG = "ParseXml";

    /**
     * Turns a label into commands: first the page set-up, then one command per item. Images marked
     * logo="true" are left out when logoState is 0. extend is accepted for the callers' print style;
     * no label item depends on it. A label that is empty, malformed or without a page size gives an
     * empty list.
     */
    public static List<IPrintCommand> parse(String xml, int logoState, int extend) {
        List<IPrintCommand> commands = new ArrayList<>();
        if (TextUtils.isEmpty(xml)) {
            return commands;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            try {
                // keeps a stray '&' in a filled-in value as text
                parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
            } catch (Exception e) {
                PrintLog.w(TAG, "relaxed parsing not available");
            }
            parser.setInput(new StringReader(xml));
            if (parser.nextTag() != XmlPullParser.START_TAG || !"page".equals(parser.getName())) {
                PrintLog.w(TAG, "label has no page element");
                return new ArrayList<>();
            }
            final int width = intAttr(parser, "width", 0);
            final int height = intAttr(parser, "height", 0);
            final int gap = intAttr(parser, "gap", 0);
            if (width <= 0 || height <= 0) {
                PrintLog.w(TAG, "page has no size");
                return new ArrayList<>();
            }
            commands.add(printer -> printer.setPage(width, height, gap));
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                IPrintCommand command = parseItem(parser, logoState);
                if (command != null) {
                    commands.add(command);
                }
            }
        } catch (Exception e) {
            PrintLog.e(TAG, "label not parsed: " + e.getLocalizedMessage());
            return new ArrayList<>();
        }
        return commands;
    }

    /**
     * Reads one item up to its end tag; attributes are read before the element text, which moves
     * the parser on. Returns null for items that draw nothing.
     */
    private static IPrintCommand parseItem(XmlPullParser parser, int logoState) throws Exception {
        String name = parser.getName();
        int x = intAttr(parser, "x", 0);
        int y = intAttr(parser, "y", 0);
        switch (name) {
            case "text": {
                int color = intAttr(parser, "color", 0);
                int fontSize = intAttr(parser, "fontSize", 24);
                int style = intAttr(parser, "style", 0);
                int rotation = intAttr(parser, "rotation", 0);
                return new DrawTextCommand(text(parser), x, y, color, fontSize, style, rotation);
            }
            case "barcode": {
                int height = intAttr(parser, "height", 80);
                int lineWidth = intAttr(parser, "lineWidth", 2);
                int type = intAttr(parser, "type", 0);
                int rotation = intAttr(parser, "rotation", 0);
                return new DrawBarCodeCommand(text(parser), x, y, height, lineWidth, type, rotation);
            }
            case "qrcode": {
                int unitWidth = intAttr(parser, "unitWidth", 4);
                int version = intAttr(parser, "version", 0);
                int level = intAttr(parser, "level", 1);
                int rotation = intAttr(parser, "rotation", 0);
                return new DrawQRCodeCommand(text(parser), x, y, unitWidth, version, level, rotation);
            }
            case "line":
            case "rect": {
                int color = intAttr(parser, "color", 0);
                int x1 = intAttr(parser, "x1", 0);
                int y1 = intAttr(parser, "y1", 0);
                int x2 = intAttr(parser, "x2", 0);
                int y2 = intAttr(parser, "y2", 0);
                int lineWidth = intAttr(parser, "lineWidth", 2);
                skip(parser);
                return "line".equals(name)
                        ? new DrawLineCommand(color, x1, y1, x2, y2, lineWidth)
                        : new DrawRectCommand(color, x1, y1, x2, y2, lineWidth);
            }
            case "image": {
                boolean logo = Boolean.parseBoolean(parser.getAttributeValue(null, "logo"));
                int width = intAttr(parser, "width", 0);
                int height = intAttr(parser, "height", 0);
                String url = text(parser);
                if (logo && logoState == 0) {
                    return null;
                }
                return new DrawImageCommand(url, x, y, width, height);
            }
            default:
                PrintLog.w(TAG, "unknown label item: " + name);
                skip(parser);
                return null;
        }
    }

    /**
     * Printed side of a QR code of this content in dots, quiet zone excluded: the modules of the
     * smallest QR version that holds the content at level M, times moduleWidth. 0 when the content
     * is empty or too long.
     */
    public static int getQrcodeWidth(String content, int moduleWidth) {
        if (TextUtils.isEmpty(content) || moduleWidth < 1) {
            return 0;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            if (!isLatin1(content)) {
                hints.put(EncodeHintType.CHARACTER_SET, "GBK");
            }
            return Encoder.encode(content, ErrorCorrectionLevel.M, hints)
                    .getVersion().getDimensionForVersion() * moduleWidth;
        } catch (Exception e) {
            PrintLog.w(TAG, "getQrcodeWidth: " + e.getLocalizedMessage());
            return 0;
        }
    }

    /**
     * Printed length of a CODE128 barcode of this content in dots, quiet zones excluded: its
     * modules times narrowBarWidth. Content CODE128 cannot hold is estimated at one 11-module
     * symbol per character.
     */
    public static int getBarcodeWidth(String content, int narrowBarWidth) {
        if (TextUtils.isEmpty(content) || narrowBarWidth < 1) {
            return 0;
        }
        int modules;
        try {
            modules = new Code128Writer().encode(content).length;
        } catch (Exception e) {
            // start, data, check digit and the 13-module stop
            modules = 11 * (content.length() + 2) + 13;
        }
        return modules * narrowBarWidth;
    }

    private static int intAttr(XmlPullParser parser, String name, int def) {
        String value = parser.getAttributeValue(null, name);
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            PrintLog.w(TAG, "bad number " + name + "=" + value);
            return def;
        }
    }

    private static String text(XmlPullParser parser) throws Exception {
        return parser.nextText().trim();
    }

    /**
     * Moves past the end tag of the current element, whatever it holds.
     */
    private static void skip(XmlPullParser parser) throws Exception {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                return;
            }
        }
    }

    private static boolean isLatin1(String content) {
        for (int i = 0; i < content.length(); i++) {
            if (content.charAt(i) > 0xFF) {
                return false;
            }
        }
        return true;
    }
}
