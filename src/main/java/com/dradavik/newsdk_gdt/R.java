package com.dradavik.newsdk_gdt;

public final class R {
    private R() {}
}
