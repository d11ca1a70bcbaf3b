#!/usr/bin/python3
# Draws the placeholder art (src/main/res/drawable-nodpi) and sounds (src/main/res/raw).
# Run by hand after changing it: /usr/bin/python3 tools/make_art.py  (needs python3-pil).
# Sizes are in pixels of the 1280x720 design the code lays out. One plain shape per image.
import math, os, wave
from PIL import Image, ImageDraw, ImageFont

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res')
FONT = '/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf'
ART = {}

GREEN, RED, BLUE, TEAL, GOLD, PURPLE, ORANGE, SLATE, BROWN = (40, 150, 60), (180, 50, 50), (50, 100, 190), \
    (20, 140, 140), (215, 165, 30), (130, 60, 170), (225, 120, 20), (90, 100, 125), (90, 55, 30)
DARK, LIGHT, IVORY, GRAY, CLEAR = (45, 45, 60), (235, 225, 195), (250, 245, 225), (128, 128, 128), (0, 0, 0, 0)


def put(name, w, h, col, word='', shape='round', align='c', ink=None, mid=0.5):
    ART[name] = (w, h, col, word, shape, align, ink, mid)


def button(name, w, h, col, word, down=None, gray=None):
    put(name, w, h, col, word)
    if down:
        put(down, w, h, tuple(c * 6 // 10 for c in col), word)
    if gray:
        put(gray, w, h, GRAY, word)


def draw(name, w, h, col, word, shape, align, ink, mid):
    img = Image.new('RGBA', (w, h), CLEAR)
    d = ImageDraw.Draw(img)
    if shape == 'rect':
        d.rectangle((0, 0, w - 1, h - 1), fill=col)
    elif shape == 'oval':
        d.ellipse((0, 0, w - 1, h - 1), fill=col)
    else:
        edge = tuple(c * 6 // 10 for c in col[:3]) if len(col) == 3 else None
        d.rounded_rectangle((0, 0, w - 1, h - 1), radius=min(w, h) // 6, fill=col, outline=edge, width=2)
    if isinstance(word, list):  # labels at given spots
        for x, y, text in word:
            d.text((x, y), text, font=ImageFont.truetype(FONT, 22), fill=(20, 20, 20), anchor='lm')
    elif word:
        size = max(8, min(h * 7 // 10, 60) if len(word) <= 2 else min(h * 45 // 100, 48))
        font = ImageFont.truetype(FONT, size)
        while size > 8 and d.textlength(word, font=font) > w * 0.9:
            size -= 1
            font = ImageFont.truetype(FONT, size)
        tw = d.textlength(word, font=font)
        x = {'l': w * 0.05, 'r': w * 0.95 - tw}.get(align, (w - tw) / 2)
        light = col == GRAY or len(col) > 3 or sum(col[:3]) > 450
        ink = ink or ((215, 215, 215) if col == GRAY else (20, 20, 20) if light else (255, 255, 255))
        d.text((x, h * mid), word, font=font, fill=ink, anchor='lm')
    img.quantize(32, method=Image.Quantize.FASTOCTREE).save(os.path.join(RES, 'drawable-nodpi', name + '.png'), optimize=True)


def tone(n):
    rate, f = 8000, 200 + 12 * n
    frames = bytes(int(128 + 60 * math.sin(2 * math.pi * f * i / rate) * (1 - i / 1200)) for i in range(1200))
    with wave.open(os.path.join(RES, 'raw', 'snd_%d.wav' % n), 'wb') as out:
        out.setnchannels(1)
        out.setsampwidth(1)
        out.setframerate(rate)
        out.writeframes(frames)


# Full-screen backgrounds and panels (drawn at 0,0 or centred, stretched to the screen)
for name, col, word in [('m_bg', (30, 40, 90), ''), ('xitongbj1280', (40, 60, 80), ''), ('play_bg', (50, 40, 70), ''),
                        ('comm_bg', (30, 70, 60), ''), ('dhbg', (40, 50, 70), ''), ('bjjm', (70, 35, 35), ''),
                        ('table_bg', (50, 120, 70), ''), ('seat_bg', (40, 80, 60), ''), ('splash_bg', (20, 20, 40), 'Loading'),
                        ('rw_bg', (40, 30, 60), ''), ('sgt_bj', (30, 50, 60), '')]:
    put(name, 1280, 720, col, word, 'rect')
put('whitelight', 64, 64, (0, 0, 0, 120), '', 'rect')
put('shuan', 1280, 102, (0, 0, 0, 120), '', 'rect')  # the hint panel's full row of ten

# Menu
for sfx, col in [('', 0), ('3', 1)]:
    button('m_hall' + sfx, 300, 90, (GREEN, (60, 130, 40))[col], 'Start', 'm_hall%s_down' % sfx)
    button('m_about' + sfx, 300, 90, (BLUE, (70, 80, 180))[col], 'Online', 'm_about%s_down' % sfx)
    button('m_help' + sfx, 300, 90, (TEAL, (20, 120, 150))[col], 'Help', 'm_help%s_down' % sfx)
    button('m_setting' + sfx, 200, 70, SLATE, 'Privacy', 'm_setting%s_down' % sfx)
button('m_login', 200, 80, ORANGE, 'Chinese', gray='m_login_gray')
button('m_register', 200, 80, ORANGE, 'English', gray='m_register_gray')
put('m_title', 460, 180, GOLD, 'Daltezo')
put('m_corner', 320, 120, (60, 70, 130), 'English')
put('m_cornerbg', 320, 120, (60, 70, 130), 'Chinese')

# Login and register screens
put('uspw', 400, 200, DARK, 'User')
button('backselect', 120, 70, RED, 'Back', 'backselect1')
button('denglu1', 220, 80, GREEN, 'Login', 'denglu2')
button('zhaohuimima', 220, 70, BLUE, 'Sign up', 'zhaohuimima1')
put('zhuceshouji', 220, 70, BLUE, 'Phone')
put('denghchongzhi', 160, 70, ORANGE, 'Reset')
put('m_inputbg', 440, 78, (60, 60, 75), '', 'rect')
put('input_bg', 440, 78, (60, 60, 75), '', 'rect')
button('reg_close', 100, 60, RED, 'Close', 'reg_close1')
put('reg', 220, 80, GREEN, 'Register')
put('regselect1', 120, 50, BLUE, 'Yes')
put('regselect2', 120, 50, BLUE, 'No')
put('policy1', 160, 40, SLATE, 'Terms')
put('policy2', 160, 40, SLATE, 'Privacy')
put('agree_box', 130, 44, LIGHT, 'Agree', align='r')
put('sel', 30, 30, (250, 220, 40), '', 'oval')
put('select', 30, 30, GREEN, 'v')

# Rules screen: the picture (drawn centred at y 0, so x offset 140) names the options at its buttons' rows
put('check', 40, 40, GREEN, 'v')
put('rull_button', 170, 60, (255, 255, 255, 60), '')
for name in ('c_rull', 'rull'):
    button(name, 220, 80, GREEN, 'OK', {'c_rull': 'cl_rull', 'rull': 'll_rull1'}[name])
put('score', 600, 70, GOLD, 'Choose the rules')
put('rullicon', 48, 48, TEAL, 'R')
for name in ('chose0', 's_rull10', 'chose1', 's_rull20'):
    put(name, 1000, 280, CLEAR, '')
for name in ('mode', 's_rull'):
    put(name, 1000, 620, LIGHT, [(230, 324, 'Official rules'), (230, 457, 'Wild tiles'), (649, 265, 'Min 8 fan'),
                                 (649, 325, 'Min 4 fan'), (649, 385, 'No minimum')], 'rect')

# Help screen
button('dhtop', 100, 60, RED, 'Close')
for i in range(1, 9):
    button('dh%d' % i, 128, 56, BLUE, 'Page %d' % i, 'dh%d_down' % i)
for i in range(1, 8):
    put('help_page%d' % i, 800, 1200, (240, 235, 215), 'Help page %d' % i, 'rect')
put('help_page8', 700, 400, (240, 235, 215), 'Help page 8', 'rect')
put('dh1nr', 700, 400, (240, 235, 215), 'Help page 8', 'rect')
button('disconnectbtn', 220, 70, TEAL, 'Web rules', 'disconnectbtn_down')

# Seat picker
put('seat_table_zh', 700, 100, GOLD, 'Choose your character')
put('seat_table_en', 700, 100, GOLD, 'Choose your character')
put('seat_extra', 200, 100, DARK, 'Extra')
for lang in ('zh', 'en'):
    button('in_start_' + lang, 180, 70, GREEN, 'Start', 'in_start_%s_down' % lang)
button('in_prev', 80, 80, BLUE, '<', 'in_prev_down')
button('in_next', 80, 80, BLUE, '>', 'in_next_down')
put('in_plate', 200, 70, SLATE, 'Info')
for i in range(1, 13):
    col = tuple(int(110 + 90 * math.cos(i * 0.52 + k * 2.1)) for k in range(3))
    put('role%d' % i, 88, 110, col, '#%d' % i)
    put('portrait%d' % i, 260, 200, col, '#%d' % i)
    put('face%d' % i, 140, 140, col, '#%d' % i)
put('avatar_add', 88, 110, SLATE, '+')
put('avatar_locked', 88, 110, GRAY, 'Lock')

# Lobby
put('djdl', 600, 150, DARK, '')
button('djyw_ql', 320, 170, LIGHT, '', 'djyw_qh')
button('jbdz1', 60, 60, RED, 'Close', 'jbdz')  # button 14 sits by sgt_btn1280's width
put('dj_btn1280', 200, 70, BLUE, 'Change')
button('dm_btn1280', 160, 60, SLATE, 'Soon', 'dm_btn_down1280')
button('pm_btn1280', 160, 60, GOLD, 'Prize', 'pm_btn_down1280')
button('yjdl_btn1280', 160, 60, GOLD, 'Video', 'yjdl_btn_down1280', 'gift_btn_disable')
put('tzb_ql', 60, 100, BLUE, '<')
put('sgt_btn1280', 60, 100, BLUE, '>')
button('clock_ql', 200, 70, GREEN, 'Claim', 'clock_ql_down')
button('rw_btn', 200, 70, GREEN, 'Claim', gray='rw_btn_disbale')
put('rwwc_btn', 200, 70, (150, 110, 60), 'Not yet')
for i in range(10):
    put('clock%d' % i, 24, 32, GOLD, str(i), 'rect')
put('tubiao_gz_gj', 90, 90, BLUE, 'M', 'oval')
put('tubiao_midsy', 90, 90, (210, 90, 150), 'F', 'oval')
put('anniusm', 200, 80, SLATE, 'Tray')
put('anniusy', 200, 80, GOLD, 'Tray')
put('jinduk', 300, 30, DARK, '', 'rect')
put('jindu1', 300, 30, GREEN, '', 'rect')
put('huangguan', 40, 40, GOLD, '$', 'oval')
put('dayun', 100, 60, RED, 'Done')
put('nanren_yld', 120, 100, GREEN, 'Got')
put('nanren_wld', 120, 100, SLATE, 'Day')
put('about', 48, 48, GOLD, '$')
put('icon', 72, 72, (160, 30, 30), 'D')

# Ranking
put('rankpool', 290, 240, (60, 40, 90), '', 'rect')
put('rank', 600, 200, GOLD, 'Ranking')
put('waxrank', 600, 200, GOLD, 'Ranking')
for i, (word, col) in enumerate([('1st', GOLD), ('2nd', (190, 190, 200)), ('3rd', (180, 110, 50)), ('4th', SLATE)]):
    put('rankmor%d' % (i + 1), 70, 70, col, word, 'oval')

# Tiles: faces 89x123 drawn over tile_blank; discards and melds are the faces scaled 0.573 over the frames
SUITS = [('w', 'W', (190, 30, 30)), ('t', 'T', (20, 120, 40)), ('d', 'D', (30, 60, 170))]
for s, letter, col in SUITS:
    for r in range(1, 10):
        put('tile_%s%d' % (s, r), 89, 123, IVORY, '%d%s' % (r, letter), ink=col, mid=0.6)
for r, word in enumerate(['E', 'S', 'W', 'N', 'Red', 'Grn', 'Wht'], 1):
    put('tile_h%d' % r, 89, 123, IVORY, word, ink=(20, 20, 20) if r < 5 else [RED, GREEN, SLATE][r - 5], mid=0.6)
for r in range(1, 9):
    put('tile_f%d' % r, 89, 123, (245, 225, 245), 'F%d' % r, ink=PURPLE, mid=0.6)
put('tile_blank', 89, 123, IVORY, '')
put('back_own', 89, 123, (30, 110, 60))
put('back_top', 48, 68, (30, 110, 60))
put('back_right', 40, 56, (30, 110, 60))
put('back_left', 40, 56, (30, 110, 60))
put('wall_row', 51, 76, (30, 110, 60))
put('wall_side', 76, 54, (30, 110, 60))
for name, w, h in [('frame_bottom', 51, 76), ('frame_top', 51, 76), ('frame_left', 76, 54), ('frame_right', 76, 54)]:
    put(name, w, h, (190, 160, 100))

# Game table pieces
for i in range(10):
    put('num%d' % i, 22, 30, (20, 30, 70), str(i), 'rect')
for i in range(1, 7):
    put('dice%d' % i, 80, 80, (250, 250, 250), str(i))
for i in range(10):
    put('dice_roll%d' % i, 90, 90, (210, 210, 220), 'Roll')
for lang in ('zh', 'en'):
    for name, word, col in [('pong', 'Pong', BLUE), ('kong', 'Kong', PURPLE), ('hu', 'Hu', RED), ('dealin', 'Deal-in', (120, 20, 20)),
                            ('chow', 'Chow', TEAL), ('ting', 'Ting', ORANGE), ('flower', 'Flower', (170, 60, 140))]:
        put('call_%s_%s' % (name, lang), 160, 80, col, word)
    for name, word, col in [('pong', 'Pong', BLUE), ('kong', 'Kong', PURPLE), ('hu', 'Hu', RED), ('chow', 'Chow', TEAL),
                            ('ting', 'Ting', ORANGE), ('pass', 'Pass', SLATE)]:
        button('g_%s_%s' % (name, lang), 120, 100, col, word, 'g_%s_%s_down' % (name, lang))
    button('g_rematch_' + lang, 220, 80, BLUE, 'Rematch', 'g_rematch_%s_down' % lang)
    button('g_items_' + lang, 120, 70, PURPLE, 'Items', 'g_items_%s_down' % lang, 'g_items_%s_gray' % lang)
    button('g_video_' + lang, 160, 70, GOLD, 'Video', 'g_video_%s_down' % lang, 'g_video_%s_gray' % lang)
    for i, word in [(1, 'Item 1'), (2, 'Item 2'), (3, 'Hide')]:
        button('g_item%d_%s' % (i, lang), 180, 120, PURPLE, word, 'g_item%d_%s_down' % (i, lang))
    button('g_yes_' + lang, 200, 70, GREEN, 'Yes', 'g_yes_%s_down' % lang)
    put('g_no_' + lang, 200, 70, RED, 'No')
    put('g_ad_yes_' + lang, 160, 70, GOLD, 'Watch')
    put('g_ad_no_' + lang, 160, 70, RED, 'No')
    put('wild_label_' + lang, 200, 44, ORANGE, 'Wild', align='r')
    put('board_draw_' + lang, 800, 300, (90, 90, 110), 'Drawn game')
    put('item_panel_' + lang, 736, 360, LIGHT, '', 'rect')
    # the wind disc's markers, rotated towards a seat: the seat wind of the player to act, 5 the dealer
    for i, word in enumerate(['E', 'S', 'W', 'N', 'D'], 1):
        put('hint%d_%s' % (i, lang), 150, 150, CLEAR, word, 'rect', mid=0.85, ink=(255, 230, 60) if i < 5 else RED,
            align='r' if i == 5 else 'c')
    for i, word in enumerate(['East', 'South', 'West', 'North']):
        put('seat_label%d_%s' % (i, lang), 100, 50, SLATE, word + ' round')
    put('mode_label_' + lang, 200, 50, SLATE, 'No minimum')
    put('mode_sub_' + lang, 200, 50, SLATE, 'Minimum fan')
button('g_pass_zh', 120, 100, SLATE, 'Pass', 'g_pass_zh_down')
button('g_pass_en', 120, 100, SLATE, 'Pass', 'g_pass_en_down', 'g_pass_en_gray')
button('g_no_zh', 200, 70, RED, 'No', 'g_no_zh_down')
put('hint0', 150, 150, (30, 60, 40), '', 'oval')
button('g_start_zh', 220, 80, GREEN, 'Start', 'g_start_zh_down')
button('g_start_en', 220, 80, GREEN, 'Start', 'g_start_en_down')
button('g_start_net_zh', 220, 80, GREEN, 'Ready', 'g_start_net_zh_down')
button('g_start2', 220, 80, GREEN, 'Start', 'g_start2_down')
button('g_btn4', 200, 70, SLATE, 'Go', 'g_btn4_down')
button('g_btn12', 200, 70, SLATE, 'Go', 'g_btn12_down')
button('g_back', 100, 60, RED, 'Menu', 'g_back_down')
button('g_sound_on', 100, 60, TEAL, 'Sound', 'g_sound_on_down')
button('g_sound_off', 100, 60, (70, 90, 90), 'Muted', 'g_sound_off_down')
button('g_chow_opt', 180, 90, (30, 170, 150), 'Chow', 'g_chow_opt_down')
button('g_scroll_up', 80, 60, BLUE, 'Up', 'g_scroll_up_down')
button('g_scroll_dn', 80, 60, BLUE, 'Down', 'g_scroll_dn_down')
button('g_swap_ok', 180, 70, GREEN, 'Swap', 'g_swap_ok_down')
button('g_swap_cancel', 180, 70, RED, 'Cancel', 'g_swap_cancel_down')
button('g_prize_use', 200, 80, GOLD, 'Use', 'g_prize_use_down')
button('g_prize_video', 200, 80, GOLD, 'Video', 'g_prize_video_down')
button('g_prize_close', 80, 60, RED, 'Close', 'g_prize_close_down')
button('g_prize_start', 220, 80, GREEN, 'Start', 'g_prize_start_down')
put('g_prize_check', 50, 50, LIGHT, 'Tick')
put('g_talk', 100, 60, BROWN, 'Chat')
put('g_phrase', 420, 46, BROWN, '')
put('prize_panel', 864, 450, LIGHT, '', 'rect')
put('prize_stamp', 120, 80, RED, 'Won')
put('ad_panel', 672, 360, LIGHT, '', 'rect')
put('swap_banner', 600, 60, DARK, 'Pick 3 tiles to swap')
put('hide_banner', 600, 60, DARK, 'Hide item on')
put('result_head', 1064, 200, (120, 40, 40), 'Result', 'rect')
put('result_col', 264, 440, (50, 50, 90), '', 'rect')
put('result_col2', 264, 440, (60, 60, 105), '', 'rect')
put('win_pointer', 36, 36, RED, 'v')
put('flower_badge', 90, 44, (170, 60, 140), 'F', align='l')
put('score_plate', 180, 45, (30, 30, 30), '$', align='l')
put('turn_clock', 70, 70, (250, 220, 40), 'Turn', 'oval')
for i in range(7):
    put('timer%d' % i, 60, 60, (250, 220, 40), str(i), 'oval')
put('panel', 420, 230, DARK, '')
put('sub_panel', 420, 60, (255, 250, 230))
put('hand_marker', 90, 50, GREEN, 'Ready')
put('dealer_badge', 40, 40, RED, 'D', 'oval')
put('ting_marker', 80, 40, ORANGE, 'Ting')
put('chat_bubble', 420, 60, (255, 250, 230))
put('avatar_ring', 89, 123, (40, 40, 40, 110), '', 'rect')  # over a hand tile that may not be played
put('avatar_ring_active', 51, 76, (255, 140, 0, 110), 'W', 'rect')  # a wild tile in a winning group

if __name__ == '__main__':
    for sub in ('drawable-nodpi', 'raw'):
        os.makedirs(os.path.join(RES, sub), exist_ok=True)
    for name, spec in ART.items():
        draw(name, *spec)
    # highlight of the chosen rules row, drawn centred at y 240 over the rules picture
    for name, row in (('chose0', 0), ('s_rull10', 0), ('chose1', 1), ('s_rull20', 1)):
        img = Image.new('RGBA', (1000, 280), CLEAR)
        ImageDraw.Draw(img).rectangle((212, 44 + 133 * row, 444, 124 + 133 * row), fill=(255, 230, 60, 110))
        img.save(os.path.join(RES, 'drawable-nodpi', name + '.png'), optimize=True)
    for n in [3, 10, 18, 20, 21, 25] + list(range(33, 115)):
        tone(n)
