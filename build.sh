#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the AARs' classes on the class paths, makes R with aapt,
# writes Robolectric's test config, and makes the feed stand-in's hosts file and certificate.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/feeds"

res=() pkgs=()
# material first: with several -S the left-most wins
for aar in $(ls "$T"/aar/main/com.google.android.material*.aar) $(ls "$T"/aar/main/*.aar | grep -v material) $(ls "$T"/aar/test/*.aar); do
    d=${aar%.aar}
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    out=$T/classes
    [[ $aar == */test/* ]] && out=$T/test-classes
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [[ $aar == */main/* ]]; then
        [ -d "$d/res" ] && res+=(-S "$d/res")
        [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
EOF

# The feed hosts resolve to this machine, and the stand-in server's certificate is trusted.
echo "127.0.0.1 data.example feeds.example content.example localhost" > "$T/feeds/hosts"
if [ ! -f "$T/feeds/trust.p12" ]; then
    keytool -genkeypair -keystore "$T/feeds/key.p12" -storetype PKCS12 -storepass feeds-pass \
        -alias feeds -keyalg RSA -validity 3650 -dname CN=feeds.example \
        -ext SAN=dns:feeds.example,dns:data.example,dns:content.example,dns:localhost
    keytool -exportcert -keystore "$T/feeds/key.p12" -storepass feeds-pass -alias feeds -file "$T/feeds/feeds.cer"
    keytool -importcert -noprompt -keystore "$T/feeds/trust.p12" -storetype PKCS12 -storepass feeds-pass \
        -alias feeds -file "$T/feeds/feeds.cer"
fi
