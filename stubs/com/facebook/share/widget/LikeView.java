// Stand-in for the Facebook SDK's like button (com.facebook.share.widget.LikeView): only the option
// kinds the code names (ObjectType, Style, AuxiliaryViewPosition, HorizontalAlignment), whose text
// is the lower-case name the like dialog takes.
package com.facebook.share.widget;

import java.util.Locale;

public final class LikeView {

    private LikeView() {
    }

    public enum ObjectType {
        PAGE;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum Style {
        STANDARD;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum AuxiliaryViewPosition {
        INLINE;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum HorizontalAlignment {
        CENTER;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }
}
