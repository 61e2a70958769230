#!/usr/bin/env bash
# Build step run by Maven: puts the AARs' classes on the class path (test AARs on the test
# class path), maps androidx lifecycle/arch-core 2.0.0 back to android.arch.* for support 28,
# and makes R and target/resources.ap_ with aapt from the app's res and every AAR's res.
set -euo pipefail
aars=$1 test_aars=$2 androidx=$3
t=target; ex=$t/aar
mkdir -p $ex $t/classes $t/test-classes $t/generated-sources/r
res=(); pkgs=()
unpack() { # aar, classes dir
    local d=$ex/$(basename "$1" .aar)
    [ -d "$d" ] || unzip -qo "$1" -d "$d"
    if [ ! -f "$2/.aars" ]; then
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && { unzip -qo "$j" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; }
        done
    fi
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
}
IFS=: read -ra list <<< "$aars"
for a in "${list[@]}"; do unpack "$a" $t/classes; done
IFS=: read -ra list <<< "$test_aars"
for a in "${list[@]}"; do unpack "$a" $t/test-classes; done
if [ ! -f $t/classes/.aars ]; then
    jars=()
    IFS=: read -ra list <<< "$androidx"
    for a in "${list[@]}"; do
        case "$a" in
            *.aar) d=$ex/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" classes.jar -d "$d"; jars+=("$d/classes.jar") ;;
            *) jars+=("$a") ;;
        esac
    done
    java -cp "$t/tools/*" build/Remap.java $t/classes "${jars[@]}"
    touch $t/classes/.aars $t/test-classes/.aars
fi
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk "${assets[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
