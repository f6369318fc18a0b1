// Stand-in for AndroidPicker (cn.qqtheme.framework), which no Maven registry serves: only the
// wheel's divider line settings (WheelView.LineConfig).
package cn.qqtheme.framework.widget;

public class WheelView {
    public static class LineConfig {
        public int color = 0xFF888888;
        public int alpha = 255;

        public void setColor(int color) { this.color = color; }
        public void setAlpha(int alpha) { this.alpha = alpha; }
    }
}
