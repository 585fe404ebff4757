#!/usr/bin/env bash
# Compiles the app in a private build folder with the given paths (prefixes, e.g. a package folder)
# taken off the exclude list, and prints the compilers' errors, one a line:
#   build/check.sh src/main/java/com/valmelia/booking/lib/model/ [more prefixes]
# CHECK_DIR sets the folder (default: one per prefix list under /tmp). Kotlin compiles first: javac
# runs only once the Kotlin files compile.
set -uo pipefail
cd "$(dirname "$0")/.."
dir=${CHECK_DIR:-/tmp/check-$(echo "$*" | md5sum | cut -c1-8)}
mkdir -p "$dir"
cp build/excluded.txt "$dir/excluded.txt"
for prefix in "$@"; do
  grep -v -F -- "$prefix" "$dir/excluded.txt" > "$dir/excluded.tmp" || true
  mv "$dir/excluded.tmp" "$dir/excluded.txt"
done
mvn -o -B compile -Dbuild.dir="$dir/target" -Dexcluded.list="$dir/excluded.txt" > "$dir/log.txt" 2>&1
status=$?
if [ $status -ne 0 ] && grep -q 'kotlin-maven-plugin.*compile' "$dir/log.txt" && grep -q '^\[ERROR\] file:' "$dir/log.txt"; then
  # Kotlin failed, so javac did not run: add javac's errors for the Java files alone (their calls into
  # the Kotlin files show up as missing symbols)
  mvn -o -B compile -Dbuild.dir="$dir/target" -Dexcluded.list="$dir/excluded.txt" -Dsources.kinds=java >> "$dir/log.txt" 2>&1
fi
awk '/^\[ERROR\] (file:|\/)/ { if (line) print line; line = $0; next }
     /^\[ERROR\]   (symbol|location):/ { sub(/^\[ERROR\] +/, " | "); line = line $0; next }
     { if (line) print line; line = "" } END { if (line) print line }' "$dir/log.txt" \
  | sed -E "s#^\[ERROR\] (file://)?$dir/target/src/##" | sort -u
grep -E '^\[ERROR\] (file:|/)' -q "$dir/log.txt" || { [ $status -ne 0 ] && tail -30 "$dir/log.txt"; }
echo "errors: $(grep -cE '^\[ERROR\] (file:|/)' "$dir/log.txt") (full log: $dir/log.txt)"
exit $status
