/*
 * Immutable result value. area is computed once in the constructor as width times height, so 2.0 x
 * 3.5 gives 7.0, and toString prints all four fields.
 */
package com.velvara.example;

/**
 * What the example's "rect" method returns.
 */
public class Rect {
    public final double width;
    public final double height;
    public final double area;
    public final String unit;

    public Rect(double width, double height, String unit) {
        this.width = width;
        this.height = height;
        this.area = width * height;
        this.unit = unit;
    }

    @Override
    public String toString() {
        return "Rect " + width + " x " + height + " = " + area + " " + unit;
    }
}
