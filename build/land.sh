#!/usr/bin/env bash
# Takes the given first-commit files (or prefixes) off build/excluded.txt, but only when the app
# then compiles whole (Kotlin and javac, no error); one landing at a time.
#   build/land.sh src/main/java/com/valmelia/booking/lib/model/ [more]
set -uo pipefail
cd "$(dirname "$0")/.."
exec 9>build/.land.lock
flock 9
dir=/tmp/land-$$
mkdir -p "$dir"
cp build/excluded.txt "$dir/excluded.txt"
for prefix in "$@"; do
  grep -v -F -- "$prefix" "$dir/excluded.txt" > "$dir/excluded.tmp" || true
  mv "$dir/excluded.tmp" "$dir/excluded.txt"
done
if mvn -o -B compile -Dbuild.dir="$dir/target" -Dexcluded.list="$dir/excluded.txt" > "$dir/log.txt" 2>&1; then
  before=$(wc -l < build/excluded.txt)
  cp "$dir/excluded.txt" build/excluded.txt
  echo "landed: $((before - $(wc -l < build/excluded.txt))) files; $(wc -l < build/excluded.txt) stay excluded"
  rm -rf "$dir"
else
  grep -E '^\[ERROR\] (file:|/)' "$dir/log.txt" | sed -E "s#^\[ERROR\] (file://)?$dir/target/src/##" | sort -u | head -50
  echo "not landed: the app does not compile with these (full log: $dir/log.txt)"
  exit 1
fi
