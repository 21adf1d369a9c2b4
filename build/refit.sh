#!/usr/bin/env bash
# Shrinks build/left-out.txt: puts back every listed file whose path starts with one of the given
# prefixes (all listed files when none is given), then compiles and leaves out again, round by
# round, the files that fail, until the build compiles. Each round compiles from a clean target,
# so that no class file left by an earlier build stands in for a left-out source. Prints what
# came in.
set -uo pipefail
cd "$(dirname "$0")/.."
L=build/left-out.txt
W=$(mktemp -d)
cp $L $W/before
if [ $# -eq 0 ]; then
  grep '^#' $W/before > $L
else
  pat=$(printf '%s\n' "$@" | sed 's/[.[\*^$/]/\\&/g; s/^/^/' | paste -sd'|')
  grep -vE "$pat" $W/before > $L
fi
for i in $(seq 1 40); do
  if mvn -o -q -B clean compile > $W/log 2>&1; then
    echo "compiles (round $i); came in:"; comm -13 <(grep -v '^#' $L | sort) <(grep -v '^#' $W/before | sort)
    exit 0
  fi
  grep -oE "target/sources/[^: ]*\.(kt|java)" $W/log | sed 's|target/sources/||' | sort -u > $W/fail
  if [ ! -s $W/fail ]; then
    echo "build fails outside the listed sources:"; grep -E "ERROR|error:" $W/log | head -20; exit 1
  fi
  echo "round $i: $(wc -l < $W/fail) failing"
  cat $W/fail >> $L
done
exit 1
