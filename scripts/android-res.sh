#!/usr/bin/env bash
# Puts the AARs' classes on the class path and compiles all resources with Debian's aapt.
# Called by the build (pom.xml) in generate-sources: $1 is the project's folder, $2 its target folder,
# the rest the Kotlin files (under src/main/java) that the build compiles.
set -euo pipefail
base=$1; out=$2; shift 2
rm -rf "$out/kotlin-src"; mkdir -p "$out/kotlin-src"
for kt in "$@"; do mkdir -p "$out/kotlin-src/$(dirname "$kt")"; cp "$base/src/main/java/$kt" "$out/kotlin-src/$kt"; done
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/test-classes" "$out/aar" "$out/aar-res" "$out/generated-sources/r"
packages=()
for file in "$out"/aar-files/*.aar; do
  dir="$out/aar/$(basename "$file" .aar)"
  [ -d "$dir" ] || unzip -qo "$file" -d "$dir"
done
for aar in "$out"/aar/*/; do
  name=$(basename "$aar")
  case "$name" in monitor-*|espresso-*) dest="$out/test-classes" ;; *) dest="$out/classes" ;; esac
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  [ "$dest" = "$out/classes" ] || continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  if [ -d "$aar/res" ]; then
    rm -rf "$out/aar-res/$name"; cp -r "$aar/res" "$out/aar-res/$name"
  fi
done
# Rewrites that Debian's aapt (API 29) needs in the libraries' resources.
find "$out/aar-res" -name '*.xml' -path '*/values*' -exec sed -i -E \
  -e 's/<id name=/<item type="id" name=/g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
find "$out/aar-res" -name '*.xml' -path '*/layout*' -exec sed -i 's/"@id\//"@+id\//g' {} +
# The R packages that the code imports.
while read -r p; do packages+=("$p"); done < <(grep -rhoE '^import [A-Za-z0-9_.]+\.R(\.[a-z]+|\$[a-z]+)?;' \
  "$base/src/main/java" | sed -E 's/^import //; s/\.R(\.[a-z]+|\$[a-z]+)?;$//' | sort -u)
# A Kotlin file reads its own package's R without an import.
for kt in "$@"; do packages+=("$(sed -n 's/^package \([A-Za-z0-9_.]*\).*/\1/p' "$base/src/main/java/$kt" | head -n 1)"); done
res=(-S "$base/src/main/res")
for d in "$out"/aar-res/*/; do res+=(-S "$d"); done
extra=$(printf '%s\n' "${packages[@]}" | grep . | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" "${res[@]}" -J "$out/generated-sources/r" --extra-packages "$extra" \
  -F "$out/resources.ap_"
# com.app.base keeps the first commit's top-level R$anim (its ids: anim can't be type 0x01 under aapt,
# which puts attr first), so its generated R leaves out the nested anim class.
perl -0pi -e 's/\n    public static final class anim \{.*?\n    \}//s' "$out/generated-sources/r/com/app/base/R.java"
