package app.selection;

/**
 * Brush settings slot of MagicWandView; the view keeps the field but reads nothing from it.
 */
public class Brush {
}
