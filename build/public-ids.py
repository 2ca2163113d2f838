# Writes src/main/res/values/public.xml: the ids that the first commit's hand-written R classes give the
# resources that src/main/res defines. Run from the project root.
import re,glob,os
defined={}
for f in glob.glob('src/main/res/*/*'):
    d=os.path.basename(os.path.dirname(f)).split('-')[0]
    if d in('drawable','layout','mipmap','xml','raw','anim','menu','color','animator'):
        defined.setdefault(d,set()).add(os.path.basename(f).split('.')[0])
    if d=='values':
        x=open(f).read()
        for t,n in re.findall(r'<(string|style|color|dimen|integer|bool|array|string-array|integer-array)\s+name="([^"]+)"',x):
            t={'string-array':'array','integer-array':'array'}.get(t,t)
            defined.setdefault(t,set()).add(n.replace('.','_'))
        for n in re.findall(r'<attr name="([^":]+)"[^/]*?(?:format|>)',x): defined.setdefault('attr',set()).add(n)
        for n in re.findall(r'<(?:enum|flag) name="([^"]+)"',x): defined.setdefault('id',set()).add(n)
        for n in re.findall(r'<item[^>]*type="id"[^>]*name="([^"]+)"|<item[^>]*name="([^"]+)"[^>]*type="id"',x):
            defined.setdefault('id',set()).update(v for v in n if v)
    if d in ('layout','menu'):
        for n in re.findall(r'@\+id/(\w+)',open(f).read()): defined.setdefault('id',set()).add(n)
ents={}
for f in sorted(glob.glob('src/main/java/**/R.java',recursive=True)):
    cls=None
    src=open(f).read()
    for line in src.splitlines():
        m=re.search(r'class (\w+)',line)
        if m: cls=m.group(1); continue
        m=re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);',line)
        if m and cls not in ('R','styleable'):
            ents[(cls,m.group(1))]=int(m.group(2),0)
    m=re.search(r'int\[\] (\w+) = \{([^}]*)\}',src)
    if m:
        arr=[int(x,0) for x in re.findall(r'0x[0-9a-fA-F]+|\d+',m.group(2))]
        for name,idx in re.findall(m.group(1)+r'_(\w+) = (0x[0-9a-fA-F]+|\d+);',src):
            ents.setdefault(('attr',name),arr[int(idx,0)])
# aapt 10 takes an id for public.xml only where values declare it, not where a layout's @+id does
out=[(f'    <item type="id" name="{n}" />\n' if t=='id' else '')+f'    <public type="{t}" name="{n}" id="0x{v:08x}" />'
     for (t,n),v in sorted(ents.items(),key=lambda e:e[1]) if n in defined.get(t,())]
open('src/main/res/values/public.xml','w').write('<?xml version="1.0" encoding="utf-8"?>\n<!-- The ids that the first commit\'s hand-written R classes (com.zaldenix.ad.browser, share, widget.pw, ...) give these\n     resources. Generated from those R classes; attr ids are 0x7f01, as aapt 10 insists, not 0x7f04. -->\n<resources>\n'+'\n'.join(out)+'\n</resources>\n')
print(len(out),'public ids')
