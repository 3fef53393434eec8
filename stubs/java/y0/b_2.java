package y0;

/**
 * Stand-in: the button names of the material dialog library these names stand for, which is
 * served only for the pre-androidx support library.
 */
public enum b_2 {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
