#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run in generate-sources:
#  1. stage src/main/java into <build dir>/src ($1), less the sources the pom still excludes ($2);
#  2. unpack each AAR that maven-dependency-plugin copied into target/aar: its classes into target/classes;
#  3. link the app's and the AARs' resources with aapt2 into target/resources.ap_ and R sources,
#     keeping the ids of the first commit's androidx/work/R.java;
#  4. build the native stand-in stubs/native/*.c into target/native.
set -euo pipefail
T=$(realpath -m "$1")
shift
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}

rm -rf "$T/src" && mkdir -p "$T/src" && cp -r src/main/java/. "$T/src/"
for f in $1; do rm -f "$T/src/$f"; done

rm -rf "$T/aar-x" "$T/res" && mkdir -p "$T/aar-x" "$T/res" "$T/classes" "$T/generated-sources/r"
links=() packages=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  x="$T/aar-x/$name"
  mkdir -p "$x" && (cd "$x" && jar xf "$aar")
  for j in "$x/classes.jar" "$x"/libs/*.jar; do
    [ -f "$j" ] && (cd "$T/classes" && jar xf "$j")
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  case "$pkg" in
    androidx.work) pkg= ;;                          # the tree holds androidx/work/R.java
    androidx.core) packages+=("$pkg"); continue ;;  # its res needs API 31 attrs; R still wanted
  esac
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    aapt2 compile --dir "$x/res" -o "$T/res/$name.zip"
    links+=(-R "$T/res/$name.zip")
  fi
  [ -n "$pkg" ] && packages+=("$pkg")
done
rm -rf "$T/classes/META-INF"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
grep -E 'class [a-z]+ \{|static final int [A-Za-z_0-9]+ = 0x' src/main/java/androidx/work/R.java | awk -v p="$app_pkg" '
  /class/ { for (i = 1; i <= NF; i++) if ($i == "class") t = $(i + 1); next }
  t != "styleable" { n = $5; v = $7; sub(/;$/, "", v); print p ":" t "/" n " = " v }' > "$T/ids.txt"

if [ -d src/main/res ]; then
  aapt2 compile --dir src/main/res -o "$T/res/app.zip"
  links+=(-R "$T/res/app.zip")
fi
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link --auto-add-overlay -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
  --stable-ids "$T/ids.txt" --java "$T/generated-sources/r" --extra-packages "$extra" \
  "${assets[@]}" -o "$T/resources.ap_" "${links[@]}"

mkdir -p "$T/native"
for c in stubs/native/*.c; do
  [ -f "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$T/native/lib$(basename "$c" .c).so" "$c"
done
