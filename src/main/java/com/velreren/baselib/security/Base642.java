package com.velreren.baselib.security;

/** The Base64 coder under another name; see {@link Base64}. */
public class Base642 extends Base64 {
}
