package lyy.wheel.widget;

public final class R {
    public static final class drawable {
        /** wheel 绘制一个矩形，绘制之前，设置矩形的属性
         * wheel_bg.xml */

        public static final int wheel_bg=2130837815;
        /**绘制一个渐变的矩形
         * wheel_val.xml */
         public static final int wheel_val=2130837816;
    }
}
