/* Stand-in for FancyShowCaseView's FocusShape (a UI library that no registry serves). */
package me.toptas.fancyshowcase;

public enum FocusShape {
    CIRCLE,
    ROUNDED_RECTANGLE
}
