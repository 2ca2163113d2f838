#!/usr/bin/env python3
"""Does what Android's Jetifier does for the jars in target/jetify-jars (Glide 3.7.0): writes each class
that names android.support.v4.app (Fragment, FragmentActivity, FragmentManager, FragmentTransaction)
into target/classes with those names pointed at androidx.fragment.app. target/classes comes before the
jars on javac's and the tests' class path, so these copies are the ones used.

usage: jetify.py JAR_DIR CLASSES_DIR"""
import os, struct, sys, zipfile

OLD, NEW = b'android/support/v4/app/', b'androidx/fragment/app/'


def rewrite(data):
    out = bytearray(data[:10])
    count = struct.unpack('>H', data[8:10])[0]
    i, pos = 1, 10
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            s = data[pos + 3:pos + 3 + n].replace(OLD, NEW)
            out += bytes([1]) + struct.pack('>H', len(s)) + s
            pos += 3 + n
        else:
            size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4,
                    18: 4, 19: 2, 20: 2}[tag]
            out += data[pos:pos + 1 + size]
            pos += 1 + size
            if tag in (5, 6):
                i += 1
        i += 1
    return bytes(out + data[pos:])


def main(jar_dir, classes):
    for name in sorted(os.listdir(jar_dir)):
        if not name.endswith('.jar'):
            continue
        with zipfile.ZipFile(os.path.join(jar_dir, name)) as jar:
            for entry in jar.namelist():
                if entry.endswith('.class'):
                    data = jar.read(entry)
                    if OLD in data:
                        target = os.path.join(classes, entry)
                        os.makedirs(os.path.dirname(target), exist_ok=True)
                        with open(target, 'wb') as f:
                            f.write(rewrite(data))


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
