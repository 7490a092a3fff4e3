/*
 * Identifies one test section by its number and derives the section's icon and title names from
 * that number.
 */
package com.alrizo.tmtlite2.presentation;

import com.alrizo.tmtlite2.application.AppUtils;

import java.io.Serializable;

/**
 * A test section entry, passed to the PreTestActivity as an intent extra.
 */
public final class TestItem implements Serializable {

    private int sectionId;

    public TestItem(int sectionId) {

        this.sectionId = sectionId;
    }

    public final int getSectionId() {

        return sectionId;
    }

    public final String getIconName() {

        // Example: section 3 gives "testicon_section3".
        return "testicon_section" + sectionId;
    }

    public final String getTitle() {

        String title;

        try {

            // For section 3 this looks up "test3_title"; if that raises NullPointerException, the
            // title falls back to "Section 3".
            title = AppUtils.getStringResource("test" + sectionId + "_title");
        } catch (NullPointerException w) {

            title = "Section " + sectionId;
        }

        return title;
    }
}
