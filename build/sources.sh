#!/usr/bin/env bash
# Called by maven-antrun-plugin in generate-sources:
#   sources.sh <basedir> <build dir>
# Copies src/main/java into <build>/src-main, less the files that build/out-of-build.txt lists
# (first-commit files that don't compile yet, and the hand-written R$*.java tables, whose ids
# live in src/main/res/values/public.xml and whose classes the generated R replaces).
set -euo pipefail
base=$1; out=$2/src-main
rm -rf "$out"; mkdir -p "$out"
(cd "$base/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) > "$2/all-sources.txt"
grep -v -e '^#' -e '^\s*$' "$base/build/out-of-build.txt" | sed 's/\s*#.*$//' | sort -u > "$2/out-sources.txt" || true
comm -23 "$2/all-sources.txt" "$2/out-sources.txt" | grep -v 'R\$[a-z]*\.java$' > "$2/in-sources.txt"
(cd "$base/src/main/java" && tar cf - -T "$2/in-sources.txt") | (cd "$out" && tar xf -)
echo "sources.sh: $(wc -l < "$2/in-sources.txt") of $(wc -l < "$2/all-sources.txt") files in the build"
