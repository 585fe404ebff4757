#!/usr/bin/env bash
# Takes the given first-commit files (or prefixes) off build/excluded.txt, but only when the app
# then compiles whole (Kotlin and javac, no error); one landing at a time. New files (not in the
# first commit) outside the given paths that don't compile yet are put on the list instead.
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
git ls-tree -r --name-only "$(git rev-list --max-parents=0 HEAD | tail -n 1)" > "$dir/first.txt"
for round in 1 2 3 4 5 6; do
  if mvn -o -B compile -Dbuild.dir="$dir/target" -Dexcluded.list="$dir/excluded.txt" > "$dir/log.txt" 2>&1; then
    before=$(wc -l < build/excluded.txt)
    cp "$dir/excluded.txt" build/excluded.txt
    echo "landed: $((before - $(wc -l < build/excluded.txt))) files net; $(wc -l < build/excluded.txt) stay excluded"
    rm -rf "$dir"
    exit 0
  fi
  grep -E '^\[ERROR\] (file:|/)' "$dir/log.txt" | sed -E "s#^\[ERROR\] (file://)?$dir/target/src/##; s#[:\[].*##" | sort -u \
    | while read -r f; do
        for root in src/main/java stubs/android; do [ -f "$root/$f" ] && echo "$root/$f"; done
      done > "$dir/bad.txt"
  added=0
  while read -r f; do
    grep -qxF -- "$f" "$dir/first.txt" && continue
    given=0
    for prefix in "$@"; do case "$f" in *"$prefix"*) given=1;; esac; done
    [ $given = 1 ] && continue
    echo "$f" >> "$dir/excluded.txt"; added=$((added + 1))
  done < "$dir/bad.txt"
  [ $added = 0 ] && break
  echo "round $round: $added new files that don't compile yet put on the list"
done
grep -E '^\[ERROR\] (file:|/)' "$dir/log.txt" | sed -E "s#^\[ERROR\] (file://)?$dir/target/src/##" | sort -u | head -50
echo "not landed: the app does not compile with these (full log: $dir/log.txt)"
exit 1
