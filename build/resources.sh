#!/bin/sh
# Build step run by Maven at generate-sources: unpacks the AARs that maven-dependency-plugin copied
# (their classes onto the classpath), then builds the resources with Debian's aapt (v1) against the
# API 29 framework. The committed R.java stays the app's R class; res/values/public.xml keeps its ids.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/aar-test $T/res-app $T/generated-sources/r
mkdir -p $T/aar $T/aar-test $T/classes $T/test-classes $T/generated-sources/r $T/assets

unpack() { # aar, dir, classes-dir
    unzip -qo "$1" -d "$2"
    [ ! -f "$2/classes.jar" ] || unzip -qo "$2/classes.jar" -d "$3"
    for j in "$2"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d "$3"; done
}

RES="-S $T/res-app"
PKGS=""
for f in $T/aars/main/*.aar; do
    d=$T/aar/$(basename "$f" .aar)
    unpack "$f" "$d" $T/classes
    if [ -d "$d/res" ]; then
        # Library resources written for aapt2, patched for aapt v1.
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        RES="$RES -S $d/res"
    fi
    if [ -f "$d/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        PKGS="$PKGS${PKGS:+:}$pkg"
    fi
done

# Robolectric's own AARs (androidx.test) reach the test classpath only.
for f in $T/aars/test/*.aar; do
    [ ! -f "$T/aars/main/$(basename "$f")" ] || continue
    unpack "$f" "$T/aar-test/$(basename "$f" .aar)" $T/test-classes
done

# aapt v1 has no navigation type: the graph is compiled as xml and R.navigation refers to it.
cp -r src/main/res $T/res-app
if [ -d $T/res-app/navigation ]; then
    mkdir -p $T/res-app/xml
    mv $T/res-app/navigation/*.xml $T/res-app/xml/
    rmdir $T/res-app/navigation
    printf '<resources>\n    <item type="navigation" name="nav_graph">@xml/nav_graph</item>\n</resources>\n' \
        > $T/res-app/values/navigation.xml
fi

aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml $RES \
    -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$PKGS" -A $T/assets -F $T/app.apk
rm -f $T/generated-sources/r/com/galrovel/liberationforcefinder/R.java
