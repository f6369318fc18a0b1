#!/usr/bin/env bash
# Unpacks each AAR that maven-dependency-plugin copied to target/aar: its classes.jar goes into
# target/classes (on javac's classpath and in the app), androidx.test's into target/test-libs
# (Robolectric's runtime only), and res/ stays in target/aar/NAME/res for aapt.
set -e
t=$1
mkdir -p "$t/classes" "$t/test-libs" "$t/generated-sources/r"
for f in "$t"/aar/*.aar; do
  n=$(basename "$f" .aar)
  d="$t/aar/$n"
  [ -f "$d/.done" ] && continue
  mkdir -p "$d" && (cd "$d" && jar xf "$f" classes.jar res 2>/dev/null || true)
  case "$n" in monitor|espresso-idling-resource|core|runner|ext-junit|junit) out="$t/test-libs" ;; *) out="$t/classes" ;; esac
  [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$d/classes.jar" && rm -rf META-INF)
  touch "$d/.done"
done
