#!/usr/bin/env bash
# Run by Maven (generate-sources): lists the Kotlin/Java sources kotlinc compiles, i.e. every file under
# src/main/java and stubs/ except those named in the pom's <nopox.excluded> list (passed as arguments),
# into target/kotlin-sources.txt, which kotlin-maven-plugin hands to kotlinc as an @argfile.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
echo "$@" | tr -s "[:space:]" "\n" | sed "/^$/d" | sort -u > target/excluded-sources.txt
for f in $(cat target/excluded-sources.txt); do
  [ -f "$f" ] || { echo "sources.sh: excluded file not found: $f" >&2; exit 1; }
done
find src/main/java -name '*.kt' -o -name '*.java' | sort | grep -vxFf target/excluded-sources.txt \
  | sed "s|^|$PWD/|" > target/kotlin-sources.txt || true
# javac compiles the Java among them (with Room's generated Java, its own source root)
grep '\.java$' target/kotlin-sources.txt > target/java-sources.txt || true
# ... as a source root of its own: javac run by maven-compiler-plugin takes no @argfile
rm -rf target/java-sources
for f in $(cat target/java-sources.txt); do
  rel=${f#$PWD/src/main/java/}
  mkdir -p "target/java-sources/$(dirname "$rel")" && cp "$f" "target/java-sources/$rel"
done
