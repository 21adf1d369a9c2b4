#!/usr/bin/env bash
# git merge driver for build/left-out.txt: a file stays left out where both sides keep it out, and
# a file that either side newly left out stays out.
# Set up with: git config merge.leftout.driver 'bash build/merge-left-out.sh %O %A %B'
set -euo pipefail
base=$1 ours=$2 theirs=$3
list() { grep -v '^#' "$1" | sed '/^\s*$/d' | sort -u; }
{ grep '^#' "$ours" || true
  { comm -12 <(list "$ours") <(list "$theirs")
    comm -23 <(list "$ours") <(list "$base")
    comm -23 <(list "$theirs") <(list "$base"); } | sort -u
} > "$ours.merged"
mv "$ours.merged" "$ours"
