#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (given as arguments): their classes go into target/classes,
# their res/ beside the app's into aapt, which writes R and the resource apk that Robolectric reads.
set -e
mkdir -p target/aar target/classes target/generated-sources/r
res=()
for aar in "$@"; do
    dir=target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes -x 'META-INF/*'; fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages androidx.appcompat:androidx.core:androidx.coordinatorlayout:androidx.recyclerview:com.bumptech.glide
