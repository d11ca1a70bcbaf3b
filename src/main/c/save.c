/*
 * save.c - files in the app's files directory: the saved single-player game (daltezo.sav) and
 * the stored login credentials (daltezo.login). jni.c tells the directory (Java getFilesDir).
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "mj.h"

static char dir[512];
static const char MAGIC[8] = "DZSAVE1";

void mj_set_files_dir(const char *d) { snprintf(dir, sizeof dir, "%s", d ? d : ""); }

const char *mj_files_dir(void)
{
    const char *t = getenv("TMPDIR");
    return dir[0] ? dir : t && *t ? t : "/tmp";
}

static void path(char *out, int len, const char *name) { snprintf(out, len, "%s/%s", mj_files_dir(), name); }

int mj_savegame(const int *ids)
{
    char p[600];
    FILE *f;
    uint32_t size = sizeof(game_t);
    path(p, sizeof p, "daltezo.sav");
    if (G.over || G.deal == 0) { remove(p); return 0; }
    mj_normalise();
    if (ids) memcpy(G.ids, ids, 4 * sizeof(int));
    if (!(f = fopen(p, "wb"))) return 0;
    int ok = fwrite(MAGIC, 8, 1, f) == 1 && fwrite(&size, 4, 1, f) == 1 && fwrite(&G, sizeof G, 1, f) == 1;
    return fclose(f) == 0 && ok;
}

static int read_save(game_t *g)
{
    char p[600], m[8];
    uint32_t size = 0;
    FILE *f;
    path(p, sizeof p, "daltezo.sav");
    if (!(f = fopen(p, "rb"))) return 0;
    int ok = fread(m, 8, 1, f) == 1 && !memcmp(m, MAGIC, 8) && fread(&size, 4, 1, f) == 1
        && size == sizeof(game_t) && (!g || fread(g, sizeof *g, 1, f) == 1);
    fclose(f);
    return ok;
}

int mj_haverec(void) { return read_save(NULL); }

int mj_loadgame(void)
{
    static game_t g;
    if (!read_save(&g)) return 0;
    G = g;
    if (G.phase == 0) mj_newplay();
    return 1;
}

int mj_cred_load(char *user, char *pwd, int len)
{
    char p[600];
    FILE *f;
    user[0] = pwd[0] = 0;
    path(p, sizeof p, "daltezo.login");
    if (!(f = fopen(p, "r"))) return 0;
    if (fgets(user, len, f)) user[strcspn(user, "\n")] = 0;
    if (fgets(pwd, len, f)) pwd[strcspn(pwd, "\n")] = 0;
    fclose(f);
    return 1;
}

int mj_cred_store(const char *user, const char *pwd)
{
    char p[600];
    FILE *f;
    path(p, sizeof p, "daltezo.login");
    if (!(f = fopen(p, "w"))) return 0;
    fprintf(f, "%s\n%s\n", user ? user : "", pwd ? pwd : "");
    return fclose(f) == 0;
}
