// Stand-in for MPAndroidChart's Description (not the real library): never drawn.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
