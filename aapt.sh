# Unpacks the AARs in target/dependency, puts their classes in target/classes, and makes R and the
# resource apk from src/main/res and theirs.
set -e
cd target
mkdir -p r classes aar
res= pkgs=
for a in dependency/*.aar; do
	d=aar/$(basename $a .aar)
	unzip -qo $a -d $d
	unzip -qo $d/classes.jar -d classes
	[ -d $d/res ] && res="$res -S $d/res"
	[ -d $d/assets ] && res="$res -A $d/assets"
	pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
	-I /usr/share/android-framework-res/framework-res.apk -J r --extra-packages ${pkgs#:} -F app.apk
