#!/usr/bin/env bash
# The AAR step of the build: unpacks each AAR that Maven copied to <target>/aars, puts its classes
# on the class path (<target>/classes) and has aapt make R and <target>/resources.ap_.
set -euo pipefail
T=$1
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/aapt"
res=(-S src/main/res)
pkgs=()
for f in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$f" .aar)"
    if [ ! -d "$d" ]; then
        unzip -qo "$f" -d "$d"
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
            if [ -f "$j" ]; then
                unzip -qqo "$j" -d "$T/classes" -x "META-INF/*" || [ $? -eq 11 ]   # 11: only META-INF
            fi
        done
    fi
    [ -d "$d/res" ] && res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case "$p" in
        me.dm7.*|"") ;;   # their R classes are in the first commit, pinned in res/values/public.xml
        *) [ -s "$d/R.txt" ] && pkgs+=("$p") ;;
    esac
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
# The first commit holds in.dortevex.bnp.Manifest (the same permission names): keep that one.
rm -f "$T/generated-sources/aapt/in/dortevex/bnp/Manifest.java"
