#!/usr/bin/env python3
"""Resource step of the Maven build (generate-sources).

Unpacks every AAR that the pom copied to target/aars: its classes go into target/classes (Maven puts no
AAR on a class path), its res/ into target/aar-res/<name>/ after a mechanical pass that lets Debian's older
aapt read it. Then one `aapt package -m` over src/main/res and every AAR's res/ writes R.java for the app
and each library into target/generated-sources/r and the resources apk that Robolectric reads, and the
test config that points Robolectric at that apk, the manifest and src/main/assets.
"""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, "target")
framework = "/usr/share/android-framework-res/framework-res.apk"
manifest = os.path.join(base, "src/main/AndroidManifest.xml")

def convert_values(text):
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<macro\b[^>]*/>|<macro\b.*?</macro>", "", text, flags=re.S)
    text = re.sub(r"<attr\s+format=\"[^\"]*\"\s+name=\"(android:[^\"]+)\"", r'<attr name="\1"', text)
    text = re.sub(r"<attr\s+name=\"(android:[^\"]+)\"\s+format=\"[^\"]*\"", r'<attr name="\1"', text)
    return re.sub(r"<dimen\s+name=\"([^\"]+)\">([^<]*%)</dimen>",
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)

def copy_res(src, dst):
    for folder in sorted(os.listdir(src)):
        m = re.search(r"-v(\d+)$", folder)
        if m and int(m.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            s, d = os.path.join(src, folder, name), os.path.join(dst, folder, name)
            if folder.startswith(("values", "layout")) and name.endswith(".xml"):
                with open(s, encoding="utf-8") as f:
                    text = f.read()
                text = convert_values(text) if folder.startswith("values") else text.replace('"@id/', '"@+id/')
                with open(d, "w", encoding="utf-8") as f:
                    f.write(text)
            else:
                shutil.copyfile(s, d)

def unpack(aar, classes):
    name = os.path.basename(aar)[:-4]
    res = os.path.join(target, "aar-res", name)
    package = None
    with zipfile.ZipFile(aar) as z:
        package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
        jars = [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
        for jar in jars:
            with zipfile.ZipFile(z.open(jar)) as j:
                for entry in j.namelist():
                    if entry.endswith(".class"):
                        j.extract(entry, classes)
        if not os.path.isdir(res) and any(n.startswith("res/") for n in z.namelist()):
            raw = os.path.join(target, "aar-raw", name)
            z.extractall(raw, [n for n in z.namelist() if n.startswith("res/")])
            copy_res(os.path.join(raw, "res"), res)
    return package, (res if os.path.isdir(res) else None)

def main():
    classes = os.path.join(target, "classes")
    gen = os.path.join(target, "generated-sources", "r")
    os.makedirs(classes, exist_ok=True)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    packages, res_dirs = [], []
    aars = os.path.join(target, "aars")
    for aar in sorted(os.listdir(aars)):
        package, res = unpack(os.path.join(aars, aar), classes)
        if res:
            packages.append(package)
            res_dirs.append(res)
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", framework,
           "-J", gen, "-F", apk, "--extra-packages", ":".join(sorted(set(packages))),
           "-A", os.path.join(base, "src/main/assets"), "-S", os.path.join(base, "src/main/res")]
    for res in res_dirs:
        cmd += ["-S", res]
    if subprocess.run(cmd).returncode:
        sys.exit("aapt failed")
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\n"
                "android_custom_package=com.lanralia.app.solitari\n"
                % (manifest, os.path.join(base, "src/main/assets"), apk))

main()
