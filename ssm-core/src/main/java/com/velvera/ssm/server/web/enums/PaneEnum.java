/*
 * Names the page's layout panes and gives, for each one, the markup ids of its content and caption
 * plus JavaScript snippets that show or hide it. getValue resolves a pane from a case-insensitive
 * name. invertContentEnums returns every pane not passed in. The scripts call objects named
 * mainLayout, contentLayout and treeLayout, and jQuery for the center content, so these must exist
 * in the page for the snippets to run.
 */
package com.velvera.ssm.server.web.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public enum PaneEnum {
    WEST("WEST") {
        @Override
        public String getId() {
            return "west-content-panel";
        }

        @Override
        public String getCaptionId() {
            return "west-caption";
        }

        @Override
        public String getShowPaneScript() {
            return "mainLayout.show('west')";
        }

        @Override
        public String getHidePaneScript() {
            return "mainLayout.hide('west')";
        }
    },
    MASTER("MASTER") {
        @Override
        public String getId() {
            return "master-content-panel";
        }

        @Override
        public String getCaptionId() {
            return "master-caption";
        }

        @Override
        public String getShowPaneScript() {
            return "$('div.content-center').show()";
        }

        @Override
        public String getHidePaneScript() {
            return "$('div.content-center').hide()";
        }
    },
    DETAIL("DETAIL") {
        @Override
        public String getId() {
            return "detail-content-panel";
        }

        @Override
        public String getCaptionId() {
            return "detail-caption";
        }

        @Override
        public String getShowPaneScript() {
            return "contentLayout.show('south')";
        }

        @Override
        public String getHidePaneScript() {
            return "contentLayout.hide('south')";
        }
    },
    EAST("EAST") {
        @Override
        public String getId() {
            return "east-content-panel";
        }

        @Override
        public String getCaptionId() {
            return "east-caption";
        }

        @Override
        public String getShowPaneScript() {
            return "mainLayout.show('east')";
        }

        @Override
        public String getHidePaneScript() {
            return "mainLayout.hide('east')";
        }
    },
    /**
     * WEST_ADVANCE overrides no caption getter, so getCaptionId returns an empty string for it.
     */
    WEST_ADVANCE("WEST_ADVANCE") {
        @Override
        public String getId() {
            return "west-advance-content";
        }

        @Override
        public String getShowPaneScript() {
            return "treeLayout.show('south')";
        }

        @Override
        public String getHidePaneScript() {
            return "treeLayout.hide('south')";
        }
    };

    /**
     * Holds the upper-case name that getValue compares against. Each value equals the constant's
     * own name.
     */
    private String mValue;

    public String getId() {
        return "";
    }

    public String getCaptionId() {
        return "";
    }

    public String getShowPaneScript() {
        return "";
    }

    public String getHidePaneScript() {
        return "";
    }

    private PaneEnum(String aValue) {
        this.mValue = aValue;
    }

    /**
     * Copies values() into a mutable list and removes each given pane by its first occurrence. A
     * repeated argument finds nothing the second time, and no arguments return all five. For
     * example, invertContentEnums(WEST, EAST) returns MASTER, DETAIL, WEST_ADVANCE in declaration
     * order.
     */
    public static PaneEnum[] invertContentEnums(PaneEnum... contentEnums) {
        List<PaneEnum> list = new ArrayList<>(Arrays.asList(PaneEnum.values()));

        for (PaneEnum contentEnum : contentEnums) {
            list.remove(contentEnum);
        }

        return list.toArray(new PaneEnum[0]);
    }

    /**
     * Upper-cases the input with the English locale, so "west" and "West" both find WEST. An
     * unknown name returns null, and a null name throws at toUpperCase.
     */
    public static PaneEnum getValue(String value) {
        for (PaneEnum e : PaneEnum.values()) {
            if (e.mValue.equals(value.toUpperCase(Locale.ENGLISH))) {
                return e;
            }
        }

        return null;
    }

}
