#!/bin/sh
# Puts the AARs that Maven copied to target/aar on the class path (their classes.jar into target/classes)
# and links the app's resources with theirs by Debian's aapt: target/resources.ap_ and the libraries' R classes.
set -e
cd "$(dirname "$0")"
rm -rf target/aar-x target/generated-sources/r && mkdir -p target/classes target/aar-x target/generated-sources/r
res="-S src/main/res" pkgs=""
for aar in target/aar/*.aar; do
    dir=target/aar-x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes
    if [ -d "$dir/res" ]; then
        # this aapt only reads ids written as items
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/g' {} +
        res="$res -S $dir/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
    -J target/generated-sources/r -F target/resources.ap_
# the app's own R classes are committed with their ids
rm target/generated-sources/r/com/evrania/id/R.java
