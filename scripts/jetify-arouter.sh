#!/usr/bin/env bash
# Does for ARouter's route processor what the Android build's Jetifier does: the processor names the old
# support library's Fragment, the app's fragments are AndroidX's, so its RouteProcessor.class is given
# androidx.fragment.app.Fragment in that constant's place (a class-file UTF-8 constant: tag 1, 2-byte length, text).
# $1: the folder holding arouter-compiler.jar; the processor's classes go to $1/classes.
set -e
rm -rf "$1/classes" && mkdir -p "$1/classes" && cd "$1/classes"
unzip -q ../arouter-compiler.jar
perl -0777 -pi -e 's/\x01\x00\x1fandroid\.support\.v4\.app\.Fragment/\x01\x00\x1eandroidx.fragment.app.Fragment/g' \
  com/alibaba/android/arouter/compiler/processor/RouteProcessor.class
