package com.velreren.qyui.style.unit;

public enum Aligning {
    CENTER, LEFT, RIGHT, TOP, BOTTOM
}
