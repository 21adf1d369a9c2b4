#!/usr/bin/env bash
# Shrinks build/left-out.txt: puts back every listed file whose path starts with one of the given
# prefixes (all listed files when none is given), then compiles and leaves out again, round by
# round, the files that fail, until the build compiles. Prints what came in.
set -uo pipefail
cd "$(dirname "$0")/.."
L=build/left-out.txt
cp $L target/left-out.before 2>/dev/null || { mkdir -p target; cp $L target/left-out.before; }
if [ $# -eq 0 ]; then
  grep '^#' target/left-out.before > $L
else
  pat=$(printf '%s\n' "$@" | sed 's/[.[\*^$/]/\\&/g; s/^/^/' | paste -sd'|')
  grep -vE "$pat" target/left-out.before > $L
fi
for i in $(seq 1 40); do
  if mvn -o -q -B compile > target/refit.log 2>&1; then
    echo "compiles (round $i); came in:"; comm -13 <(grep -v '^#' $L | sort) <(grep -v '^#' target/left-out.before | sort)
    exit 0
  fi
  grep -oE "target/sources/[^: ]*\.(kt|java)" target/refit.log | sed 's|target/sources/||' | sort -u > target/refit.fail
  if [ ! -s target/refit.fail ]; then
    echo "build fails outside the listed sources:"; grep -E "ERROR|error:" target/refit.log | head -20; exit 1
  fi
  echo "round $i: $(wc -l < target/refit.fail) failing"
  cat target/refit.fail >> $L
done
exit 1
