// Stand-in for QueUI's AlignmentDirection (a UI library of MCSR Ranked's maker): alignment of a button's icon and text.
package com.mcsrranked.queui.type;

public enum AlignmentDirection {
    LEFT,
    CENTER,
    RIGHT
}
