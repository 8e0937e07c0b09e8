# Run by the build: unpacks the AARs that Maven copied to target/aar, puts their classes
# into target/classes, and makes R (app and libraries) and the resource package with aapt.
set -e
cd target
S="-S ../src/main/res"
for a in aar/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d classes -x 'META-INF/*'
  case $a in *support-compat*) ;; *) [ -d $d/res ] && S="$S -S $d/res";; esac
done
mkdir -p gen
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_ $S \
  --extra-packages androidx.appcompat:androidx.core:androidx.recyclerview:androidx.coordinatorlayout:androidx.cardview:com.google.android.material:com.sothree.slidinguppanel.library:android.support.compat:com.google.android.gms.base:com.google.android.gms.common
