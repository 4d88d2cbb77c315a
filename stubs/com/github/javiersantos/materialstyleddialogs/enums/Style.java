// Stand-in for MaterialStyledDialogs' header styles (not served); see MaterialStyledDialog.
package com.github.javiersantos.materialstyleddialogs.enums;

/**
 * Only one style here; the library also offers HEADER_WITH_ICON.
 */
public enum Style {
    HEADER_WITH_TITLE
}
