#!/usr/bin/env bash
# git merge driver for build/left-out.txt: a file stays left out only if both sides leave it out.
# Set up with: git config merge.leftout.driver 'bash build/merge-left-out.sh %O %A %B'
set -euo pipefail
ours=$2 theirs=$3
{ grep '^#' "$ours" || true
  comm -12 <(grep -v '^#' "$ours" | sed '/^\s*$/d' | sort -u) <(grep -v '^#' "$theirs" | sed '/^\s*$/d' | sort -u)
} > "$ours.merged"
mv "$ours.merged" "$ours"
