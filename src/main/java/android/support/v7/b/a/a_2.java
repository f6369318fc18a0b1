/*
 * Parses a color state list from XML. The public a skips to the first start tag, the private a
 * checks that this root is a selector, and b walks the selector's direct item children. Each item
 * yields a color, whose alpha is scaled by an optional alpha attribute, and a state spec built
 * from its other attributes; items are kept in document order. Attributes are resolved through the
 * theme when one is given, otherwise through Resources alone. A missing or wrongly named root
 * raises XmlPullParserException.
 */
package android.support.v7.b.a;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.appcompat.R.styleable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class a_2 {
    /**
     * The parser may start anywhere before the root: the first START_TAG it reaches is taken as
     * the root, and any events before it are skipped.
     */
    public static ColorStateList a(Resources r, XmlPullParser parser, Resources.Theme theme) throws IOException, XmlPullParserException {
        // attrs reads the attributes of whatever tag the parser is on, so inside the item loop it
        // reflects the item just reached; it must come from this same parser.
        AttributeSet attrs = Xml.asAttributeSet(parser);
        int type;

        // 跳到第一个开始标签或文档结尾
        while ((type = parser.next()) != XmlPullParser.START_TAG &&
                type != XmlPullParser.END_DOCUMENT) {
        }

        // If END_DOCUMENT comes first, the input has no element at all, and an exception is thrown
        // instead of returning an empty list.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return a(r, parser, attrs, theme);
    }

    private static ColorStateList a(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        final String name = parser.getName();
        // Only a selector root is accepted; any other name fails, and the message includes the
        // parser's position.
        if (!name.equals("selector")) {
            throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + name);
        }

        return b(r, parser, attrs, theme);
    }

    private static ColorStateList b(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        // Items are the selector's direct children, one level below its own depth; for example, a
        // selector at depth 1 gives items at depth 2.
        final int innerDepth = parser.getDepth() + 1;
        final int DEFAULT_COLOR = 0xFFFF00FF;

        //每一条记录至少有一个stateSpec与一个color组成
        int[][] stateSpecs = new int[20][];  //state为一个integer表示当前state的状态
        int[] colors = new int[stateSpecs.length];

        int numItems = 0;
        int depth;
        int type;
        // The loop ends at END_DOCUMENT or at the first END_TAG shallower than innerDepth, which
        // is the selector's own closing tag; end tags of items and their children keep it going.
        while (((type = parser.next()) != XmlPullParser.END_DOCUMENT) &&
                ((depth = parser.getDepth()) >= innerDepth || type != XmlPullParser.END_TAG)) {
            // Only item start tags at exactly innerDepth count; text, other tags and anything
            // nested inside an item are passed over.
            if (type != XmlPullParser.START_TAG ||
                    depth > innerDepth ||
                    !parser.getName().equals("item")) {  //item为每一项列表标签
                continue;
            }

            TypedArray a = a(r, theme, attrs, styleable.ColorStateListItem);

            //第二个参数是默认值，当没有找到item中的设定值时，使用默认的值
            int color = a.getColor(styleable.ColorStateListItem_android_color, DEFAULT_COLOR);

            float alphaMod = 1.0f;
            // The android-namespaced alpha wins over the library's own alpha attribute; with
            // neither, alphaMod stays 1.0 and the color's alpha is unchanged.
            if (a.hasValue(styleable.ColorStateListItem_android_alpha)) {
                alphaMod = a.getFloat(styleable.ColorStateListItem_android_alpha, alphaMod);
            } else if (a.hasValue(styleable.ColorStateListItem_alpha)) {
                alphaMod = a.getFloat(styleable.ColorStateListItem_alpha, alphaMod);
            }

            // Both values are already read; the TypedArray goes back to its pool and must not be
            // touched after this.
            a.recycle();

            //获取state的值：值为true的状态保留资源id，为false的换成负数
            int[] stateSpec = new int[attrs.getAttributeCount()];
            int sti = 0;

            // Every attribute except color and the two alpha ones becomes a state: its resource id
            // if true, the negated id if false. For example, state_pressed=true,
            // state_enabled=false and color give [pressed, -enabled] with sti = 2.
            for (int i = 0; i < stateSpec.length; i++) {
                final int stateResId = attrs.getAttributeNameResource(i);
                switch (stateResId) {
                    case android.R.attr.color:
                    case android.R.attr.alpha:
                    case android.support.v7.appcompat.R.attr.alpha:
                        // 忽略颜色和alpha属性
                        break;
                    default:
                        stateSpec[sti++] = attrs.getAttributeBooleanValue(i, false)
                                ? stateResId : -stateResId;
                }
            }

            // The array was sized for all attributes; trimming to sti drops the slots left for
            // skipped color and alpha attributes, so the example above ends with length 2.
            stateSpec = StateSet.trimStateSet(stateSpec, sti);

            // 应用alpha调整，如没有alpha则为1.0
            color = a(color, alphaMod);

            if (numItems != 0 && stateSpec.length == 0) {
            }

            colors = d.a(colors, numItems, color);
            stateSpecs = d.a(stateSpecs, numItems, stateSpec);

            numItems++;
        }

        // The working arrays start with 20 slots, and only the first numItems entries are copied
        // into exact-size arrays. With no items, both arrays are empty.
        int[] colorArray = new int[numItems] ;
        int[][] stateSpecArray = new int[numItems][];

        System.arraycopy(colors, 0, colorArray, 0, numItems);
        System.arraycopy(stateSpecs, 0, stateSpecArray, 0, numItems);

        // Entries stay in XML order, and ColorStateList uses the first spec that matches the
        // current state. An item with no states therefore matches everything and hides any item
        // after it.
        return new ColorStateList(stateSpecArray, colorArray);
    }

    /**
     * Without a theme, references to theme attributes are not resolved; with one, no default style
     * attribute or resource is applied (both 0).
     */
    private static TypedArray a(Resources res, Resources.Theme theme, AttributeSet set, int[] attrs) {
        if (theme == null) {
            return res.obtainAttributes(set, attrs);
        }
        return theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    /**
     * Modulate a given {@code baseColor} by our {@code alphaMod}.
     *
     * @param baseColor the color to modulate
     * @return the baseColor with the alpha modulation applied
     */
    private static int a(int baseColor, float alphaMod) {
        // This scales the existing alpha rather than replacing it: alpha 255 with alphaMod 0.5
        // gives round(127.5) = 128, and RGB stays the same.
        return android.support.v4.graphics.ColorUtils.setAlphaComponent(baseColor, Math.round(Color.alpha(baseColor) * alphaMod));
    }
}
