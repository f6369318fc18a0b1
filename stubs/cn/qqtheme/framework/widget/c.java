// Stand-in for AndroidPicker (obfuscated cn.qqtheme.framework), which no Maven registry serves:
// the divider line settings (WheelView.LineConfig).
package cn.qqtheme.framework.widget;

public class c {
    public int color = 0xFF888888;
    public int alpha = 255;

    /** setColor */
    public void a(int color) { this.color = color; }
    /** setAlpha */
    public void b(int alpha) { this.alpha = alpha; }
}
