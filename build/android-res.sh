#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
# (target/classes), links all resources with Debian's aapt into target/resources.ap_ and writes R
# for the app and every library package, then tells Robolectric where the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/aar-ids/values $T/test-classes/com/android/tools
res_dirs=() packages=() ids=()
for aar in $T/aars/*.aar; do
    dir=${aar%.aar}
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        # Debian's aapt refuses <id> tags and a format on attributes the framework defines
        find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
            's/<id name=/<item type="id" name=/g; s#</id>#</item>#g;
             s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)/$1$2/g;
             s/(<attr\b[^>]*name="android:[^"]*")\s+format="[^"]*"/$1/g' {} + 2>/dev/null || true
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -x "META-INF/*" -d $T/classes 2>/dev/null
        done
        touch "$dir/.done"
    fi
    case "$(basename "$dir")" in support-compat-*) continue ;; esac
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    [ -f "$dir/R.txt" ] && ids+=($(awk '$1=="int" && $2=="id" {print $3}' "$dir/R.txt"))
done
{
    echo '<?xml version="1.0" encoding="utf-8"?><resources>'
    printf '%s\n' "${ids[@]}" | sort -u | sed 's/.*/<item type="id" name="&"\/>/'
    echo '</resources>'
} > $T/aar-ids/values/ids.xml
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -S src/main/res "${res_dirs[@]}" -S $T/aar-ids --extra-packages "$extra" \
    -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.allebex.searchforeats
EOF
