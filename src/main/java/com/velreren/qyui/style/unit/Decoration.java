package com.velreren.qyui.style.unit;

public enum Decoration {
    NONE, UNDERLINE, OVERLINE, THROUGHLINE
}
