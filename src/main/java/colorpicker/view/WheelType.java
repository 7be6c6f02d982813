package colorpicker.view;

/**
 * How the dots of the colour wheel are sized.
 */
public enum WheelType {
    /**
     * Dots grow from the centre toward the rim, like petals.
     */
    FLOWER;

    /**
     * The radius of a dot on a ring at ringFraction (0 at the centre, 1 at the rim) of the wheel,
     * for rings ringSpacing apart. It stays under half the spacing, so dots never overlap.
     */
    float dotRadius(float ringSpacing, float ringFraction) {
        return ringSpacing * (0.2f + 0.25f * ringFraction);
    }
}
