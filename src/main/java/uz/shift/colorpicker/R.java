package uz.shift.colorpicker;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int colors = 2130968730;
        public static final int orientation = 2130968985;
        public static final int selectedColorIndex = 2130969049;
    }

    public static final class id {
        private id() {}

        public static final int horizontal = 2131296435;
        public static final int vertical = 2131296711;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] LineColorPicker = {
            2130968730, 2130968985, 2130969049
        };
        public static final int LineColorPicker_colors = 0;
        public static final int LineColorPicker_orientation = 1;
        public static final int LineColorPicker_selectedColorIndex = 2;
    }
}
