#!/usr/bin/env bash
# Called by the pom (antrun). "unpack": each AAR in target/aars into its own folder.
# "link": the AARs' classes into target/classes, then aapt makes R (final ids) and
# target/resources.ap_ (manifest, resources, assets) from src/main and the AARs' res.
set -eu
cd "$(dirname "$0")/.."
aars=target/aars
case "$1" in
unpack)
    for aar in "$aars"/*.aar; do
        dir="${aar%.aar}"
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    done
    ;;
link)
    mkdir -p target/classes target/generated-sources/r
    res=() packages=()
    for dir in "$aars"/*/; do
        for jar in "$dir"classes.jar "$dir"libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d target/classes; fi
        done
        if [ -d "$dir"res ]; then res+=(-S "$dir"res); fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"AndroidManifest.xml | head -n 1)")
    done
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
        -I /usr/share/android-framework-res/framework-res.apk \
        -S src/main/res "${res[@]}" -A src/main/assets \
        --extra-packages "$(IFS=:; echo "${packages[*]}")" \
        -J target/generated-sources/r -F target/resources.ap_
    ;;
esac
