#!/usr/bin/env bash
# Unpacks each AAR copied to target/aars: classes.jar and libs/*.jar into target/classes, the rest
# (res/, AndroidManifest.xml) kept in target/aar/<name>/ for aapt.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar && mkdir -p aar classes
for f in aars/*.aar; do
  n=$(basename "$f" .aar)
  mkdir "aar/$n" && (cd "aar/$n" && jar xf "../../$f")
  for j in "aar/$n/classes.jar" aar/"$n"/libs/*.jar; do
    if [ -f "$j" ]; then (cd classes && jar xf "../$j"); fi
  done
done
rm -rf classes/META-INF/*.SF classes/META-INF/*.RSA classes/META-INF/*.DSA
