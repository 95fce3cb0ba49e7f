/*
 * Shows the lines of one order in a list, one editable row per item, and writes each change to the
 * local SQLite database as an Islem record with ten IslemBilgi criterion rows. getView binds a
 * row, fills it through kalem_goster and attaches click and editor handlers that open dialogs,
 * change the item, then call kalem_kayit and notifyDataSetChanged to redraw. Deleting goes through
 * kalem_sil, and adding clones an item into the shared list. The order's type, customer, depot,
 * dates, dispatch number and user ID are fixed at construction and stamped onto every saved
 * record.
 */
package com.gardelor.pumadroid2;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.gardelor.pumadroid2.lib.Cari;
import com.gardelor.pumadroid2.lib.Depo;
import com.gardelor.pumadroid2.lib.Islem;
import com.gardelor.pumadroid2.lib.IslemBilgi;
import com.gardelor.pumadroid2.lib.dlg_numeric;
import com.gardelor.pumadroid2.lib.etc_tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SiparisKalemAdapter extends ArrayAdapter<SiparisKalem>
{
    protected Context m_objContext = null;
    /**
     * Same list object the superclass adapts when the caller passes one, so rows added or removed
     * here show up after notifyDataSetChanged.
     */
    private ArrayList<SiparisKalem> m_lstKalem = null;
    /**
     * Saved as the record's Kod; the value "Siparis250" also makes a positive price mandatory in
     * kalem_kayit.
     */
    private String m_strSiparisTip = "";
    /**
     * Both dates are cut to midnight in the constructor; m_dtmSiparis becomes the document date,
     * m_dtmTeslim supplies the day for every picked delivery time.
     */
    private Date m_dtmSiparis;
    private Date m_dtmTeslim;
    private Depo m_objDepo = null;
    private Cari m_objCari = null;
    /**
     * Appended to "Siparis" to form each record's KayitTip.
     */
    private Integer m_intSevkNo;
    private Long m_lngKullaniciID = 0L;

    /* Controls */
    private Button m_btnSKEkle = null;
    /**
     * These control fields point at the row most recently bound by getView and are overwritten on
     * every call; kalem_goster writes through them, while the handlers use only their captured
     * item and position, so they stay correct after other rows bind.
     */
    private Button m_btnSKSil = null;
    private Button m_btnSKKriter = null;

    private TextView m_lblSKStokIsim = null;
    private TextView m_lblSKMiktar1 = null;
    private TextView m_lblSKMiktar2 = null;
    private TextView m_lblSKTeslimZamani = null;
    private TextView m_lblSKKriterler = null;

    private EditText m_txtSKAciklama = null;
    /**
     * Default text colours captured from the first inflated row, used to restore rows that were
     * greyed for an integrated item.
     */
    private android.content.res.ColorStateList m_clrSKYazi = null;
    private android.content.res.ColorStateList m_clrSKAciklama = null;

    public SiparisKalemAdapter(Context context, int textViewResourceId, ArrayList<SiparisKalem> kalemler, String siparis_tip, Depo depo, Cari cari, Date siparis, Date teslim, Integer sevk_no, Long kullanici_id)
    {
        super(context, textViewResourceId, kalemler);
        m_objContext = context;
        m_lstKalem = kalemler;
        if (m_lstKalem == null)
            m_lstKalem = new ArrayList<SiparisKalem>();
        m_strSiparisTip = siparis_tip;
        m_objDepo = depo;
        m_objCari = cari;
        m_intSevkNo = sevk_no;
        m_lngKullaniciID = kullanici_id;

        try
        {
            // Sadece tarih kısmı kalsın, saat bilgisi atılır
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Formatting to "yyyy-MM-dd" and parsing back drops the time: an order stamped at
            // 14:35 becomes 00:00 of the same day in the default time zone.
            m_dtmSiparis = dateFormat.parse(dateFormat.format(siparis));
            m_dtmTeslim = dateFormat.parse(dateFormat.format(teslim));
        } catch (Exception ex)
        {
            // If formatting or parsing throws, for example on a null date, the dates are kept as
            // given, time included, and the message is shown as a toast.
            m_dtmSiparis = siparis;
            m_dtmTeslim = teslim;
            Toast.makeText(m_objContext, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v;
        if (convertView == null)
        {
            // Load or inflate view.
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout's root layout parameters are not applied.
            v = vi.inflate(R.layout.siparis_kalem_satir, null);
            // A new row's colours, given back to a recycled row that showed an integrated item.
            if (m_clrSKYazi == null) {
                m_clrSKYazi = ((TextView) v.findViewById(R.id.lblSKStokIsim)).getTextColors();
                m_clrSKAciklama = ((EditText) v.findViewById(R.id.txtSKAciklama)).getTextColors();
            }
        } else
        {
            // Use existing view.
            v = convertView;
        }
        // The lookups must come before kalem_goster, which fills whichever row these fields
        // currently reference.
        m_btnSKEkle = (Button) v.findViewById(R.id.btnSKEkle);
        m_btnSKSil = (Button) v.findViewById(R.id.btnSKSil);
        m_btnSKKriter = (Button) v.findViewById(R.id.btnSKKriter);
        m_lblSKStokIsim = (TextView) v.findViewById(R.id.lblSKStokIsim);
        m_lblSKMiktar1 = (TextView) v.findViewById(R.id.lblSKMiktar1);
        m_lblSKMiktar2 = (TextView) v.findViewById(R.id.lblSKMiktar2);
        m_lblSKTeslimZamani = (TextView) v.findViewById(R.id.lblSKTeslimZamani);
        m_lblSKKriterler = (TextView) v.findViewById(R.id.lblSKKriterler);
        m_txtSKAciklama = (EditText) v.findViewById(R.id.txtSKAciklama);

        final SiparisKalem kalem;
        kalem = m_lstKalem.get(position);

        // Display runs first; the listener wiring below depends on the same integration flag that
        // kalem_goster uses for colours and enabled state.
        kalem_goster(kalem);

        if (kalem != null)
        {
            // Handlers are attached only to rows not marked as integrated; an integrated row drops
            // those that a recycled view kept from another item. Each handler checks the flag
            // again at click time because kalem.load can change it after binding.
            if (!kalem.getEntegrasyon())
            {
                m_btnSKEkle.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (!kalem.getEntegrasyon()) {
                            // The copy keeps stock, unit, price and delivery time; inserting at
                            // this row's index puts it above the current row and shifts the
                            // current row down by one.
                            SiparisKalem yeni = new SiparisKalem(kalem.getStok(), kalem.getBirim(),
                                    kalem.getFiyat(), kalem.getTeslimZamani());
                            m_lstKalem.add(position, yeni);
                            notifyDataSetChanged();
                        }
                    }
                });

                // -----
                // Kalem silme butonu
                // -----
                m_btnSKSil.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (!kalem.getEntegrasyon()) {
                            // Referansı olan kayıt varsa
                            // fiziki silme işlemi yap.
                            if (!kalem.getReferans().equals(""))
                                kalem_sil(kalem);

                            // Bu satırdan başka var mı?
                            int satir = 0;
                            // Counts rows with the same stock code and first unit, the current row
                            // included; with two such rows satir is 2 and this one is removed,
                            // with only itself it is 1 and the item is reset, so one row per stock
                            // and unit always stays.
                            for (SiparisKalem itm : m_lstKalem)
                                if (kalem.getStok().getKod().equals(itm.getStok().getKod()) &&
                                        kalem.getBirim1().equals(itm.getBirim1()))
                                    satir++;

                            // Başka satır varsa listeden sil, yoksa sıfırla
                            if (satir > 1)
                                m_lstKalem.remove(position);
                            else
                                kalem.reset();
                            // Refresh after either branch so the list and labels match the changed
                            // data.
                            notifyDataSetChanged();
                        }
                    }
                });

                // -----
                // Kriter seçme butonu
                // -----
                m_btnSKKriter.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (!kalem.getEntegrasyon()) {
                            // The dialog receives the stock ID and the item's current criteria;
                            // changes are applied only when the dismissed dialog reports
                            // confirmation.
                            final dlg_kriter_secim dlg = new dlg_kriter_secim(m_objContext, kalem.getStok().getID(), kalem.getKriterListe());
                            // Kriter seçimi onaylandıysa
                            // işlem yap
                            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (dlg.getOnay()) {
                                        kalem.setKriterList(dlg.getSecimList());

                                        // database kaydını güncelle
                                        kalem_kayit(kalem);

                                        // Yeniden göster
                                        // labeller güncellensin
                                        notifyDataSetChanged();
                                    }
                                }
                            });

                            dlg.setTitle("Kriter Seçimi");
                            dlg.show();
                        }
                    }
                });

                m_lblSKMiktar1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (!kalem.getEntegrasyon()) {
                            // Result is read in the dismiss listener and applied only when m_blnOK
                            // is set, so cancelling leaves the item untouched.
                            final dlg_numeric dlg = new dlg_numeric(m_objContext, 2);
                            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (dlg.m_blnOK) {
                                        kalem.setMiktar1(dlg.getNumber(0D));
                                        // Quantity 2 is derived from the entered value and the
                                        // item's unit rather than typed, so both quantities stay
                                        // consistent before saving.
                                        kalem.setMiktar2(etc_tools.islem_miktar2_hesapla(dlg.getNumber(0D), kalem.getBirim()));

                                        // database kaydını güncelle
                                        kalem_kayit(kalem);

                                        // Yeniden göster
                                        // labeller güncellensin
                                        notifyDataSetChanged();
                                    }
                                }
                            });

                            dlg.setTitle("Miktar 1 Girişi");
                            dlg.setTitleSize(50, 20);
                            dlg.setDisplaySize(50, 20);
                            dlg.setButtonSize("", 50, 20);
                            dlg.setButtonSize("OK", 70, 20);
                            dlg.show();
                        }
                    }
                });

                m_lblSKMiktar2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (!kalem.getEntegrasyon()) {
                            // When the unit is not flagged as variable, a click does nothing and
                            // quantity 2 only changes through the quantity 1 dialog.
                            if (kalem.getBirim().getDegisken()) { // Birim 2 yi düzenlemeye açık mı?
                                final dlg_numeric dlg = new dlg_numeric(m_objContext, 2);
                                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (dlg.m_blnOK) {
                                            kalem.setMiktar2(dlg.getNumber(0D));

                                            // database kaydını güncelle
                                            kalem_kayit(kalem);

                                            // Yeniden göster
                                            // labeller güncellensin
                                            notifyDataSetChanged();
                                        }
                                    }
                                });

                                dlg.setTitle("Miktar 2 Girişi");
                                dlg.setTitleSize(50, 20);
                                dlg.setDisplaySize(50, 20);
                                dlg.setButtonSize("", 50, 20);
                                dlg.setButtonSize("OK", 70, 20);
                                dlg.show();
                            }
                        }
                    }
                });
                // -----
                // Teslim zamanı seçme butonu
                // -----
                m_lblSKTeslimZamani.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (!kalem.getEntegrasyon()) {
                            // Starts the picker at the item's current hour and minute.
                            int intSaat = kalem.getTeslimZamani().getHours(); // Mevcut saat
                            int intDakika = kalem.getTeslimZamani().getMinutes(); // Mevcut dakika

                            // The picked time is combined with the day of m_dtmTeslim, so choosing
                            // 09:30 sets the item to that delivery day at 09:30:00; the final true
                            // selects 24-hour mode.
                            TimePickerDialog dlg = new TimePickerDialog(m_objContext, new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    // Teslim zamanını kaydet.
                                    kalem.setTeslimZamani(new Date(m_dtmTeslim.getYear(), m_dtmTeslim.getMonth(), m_dtmTeslim.getDate(), hourOfDay, minute, 0));

                                    // database kaydını güncelle
                                    kalem_kayit(kalem);

                                    // Yeniden göster
                                    // labeller güncellensin
                                    notifyDataSetChanged();
                                }
                            }, intSaat, intDakika, true);

                            dlg.show();
                        }
                    }
                });

                m_txtSKAciklama.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        // Only the Done action stores the text; other editor actions return false
                        // and are left to default handling.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // This handler does not check the integration flag, but kalem_kayit
                            // does, so an integrated item's text changes only in memory.
                            kalem.setAciklama(v.getText().toString());
                            // database kaydını güncelle
                            kalem_kayit(kalem);

                            notifyDataSetChanged();
                            handled = true;
                        }
                        return handled;
                    }
                });
            } else {
                // Clears handlers that a recycled view may still carry from an editable item.
                m_btnSKEkle.setOnClickListener(null);
                m_btnSKSil.setOnClickListener(null);
                m_btnSKKriter.setOnClickListener(null);
                m_lblSKMiktar1.setOnClickListener(null);
                m_lblSKMiktar2.setOnClickListener(null);
                m_lblSKTeslimZamani.setOnClickListener(null);
                m_txtSKAciklama.setOnEditorActionListener(null);
            }
        }
        return v;
    }

    /**
     * Deletes the stored record for an item that has a reference: first the IslemBilgi rows keyed
     * by the reference, then the Islem itself, using a fresh writable connection that is closed
     * afterwards. Items without a reference or marked as integrated are skipped.
     */
    private void kalem_sil(SiparisKalem kalem)
    {
        if (!kalem.getEntegrasyon()) {
            if (!kalem.getReferans().equals("")) {
                db_local dbl = new db_local(m_objContext);
                SQLiteDatabase db = dbl.getWritableDatabase();

                // Kalem silme
                Islem islem = new Islem(db, kalem.getReferans());

                // Önce islem bilgileri sil
                // sonra kalemi sil.
                db.delete("IslemBilgi", "IslemReferans=?", new String[]{String.valueOf(islem.getReferans())});

                // The Islem goes last so its criterion rows are removed first.
                islem.Delete(db);

                db.close();
            }
        }
    }

    /**
     * Writes the item as an Islem record with header, item and document fields plus ten criterion
     * rows, then reloads the item from that record. Nothing is written unless quantity 2 is above
     * zero, the stock ID is positive, and, for type "Siparis250" only, the price is above zero;
     * for example a "Siparis250" line with price 0 is skipped while another type with price 0 is
     * saved.
     */
    private void kalem_kayit(final SiparisKalem kalem)
    {
        if (!kalem.getEntegrasyon()) {
            // Miktar sıfır ya da altındaysa, bayi siparişinde fiyat sıfır ya da altındaysa
            // ya da stok ID mevcut değilse
            // kayıt imkansız.
            if (!(kalem.getMiktar2() <= 0) && kalem.getStok().getID() > 0 && (!m_strSiparisTip.equals("Siparis250") || !(kalem.getFiyat() <= 0))) {
                db_local dbl = new db_local(m_objContext);
                SQLiteDatabase db = dbl.getWritableDatabase();

                // An item without a reference is new and gets one from GenerateReferans over
                // Islem.Referans.
                String strRef = kalem.getReferans().toString();
                // yeni kalem ise referans lazım.
                if (strRef.equals(""))
                    strRef = etc_tools.GenerateReferans(db, "Islem", "Referans");

                // referans gerekli
                if (strRef.equals("")) {
                    // Without a reference nothing can be stored, so the connection is closed and
                    // the save abandoned.
                    db.close();
                    return;
                }

                Islem islem = new Islem(db, strRef);

                // -- islem baslik --
                islem.setKod(m_strSiparisTip);
                islem.setIsim("Sipariş");
                // The record date is the item's own delivery time, while the document date below
                // is the order date.
                islem.setTarih(kalem.getTeslimZamani());
                islem.setCariID(m_objCari.getID());
                islem.setCariKod(m_objCari.getKod());
                islem.setCariKisaUnvan(m_objCari.getKisaUnvan());
                islem.setDepoID(m_objDepo.getID());
                islem.setDepoKod(m_objDepo.getKod());
                islem.setDepoIsim(m_objDepo.getIsim());

                // -- Kalem --
                islem.setStokGurupID(kalem.getStok().getGurupID());
                islem.setStokGurupKod(kalem.getStok().getGurupKod());
                islem.setStokGurupIsim(kalem.getStok().getGurupIsim());
                islem.setStokID(kalem.getStok().getID());
                islem.setStokKod(kalem.getStok().getKod());
                islem.setStokIsim(kalem.getStok().getIsim());
                islem.setMiktar1(kalem.getMiktar1());
                islem.setBirim1(kalem.getBirim1());
                islem.setMiktar2(kalem.getMiktar2());
                islem.setBirim2(kalem.getBirim2());
                islem.setKDVDahil(etc_tools.islem_kdvdahil(m_objCari, kalem.getStok(), false));
                islem.setKDVYuzde(etc_tools.islem_kdvyuzde(m_objCari, kalem.getStok()));
                islem.setFiyat(kalem.getFiyat());
                islem.setDFiyat(kalem.getFiyat());
                // The amount is computed from quantity 1, not quantity 2, with the price and the
                // VAT settings just set; the same value fills both Tutar and DTutar.
                Double dblTutar = etc_tools.islem_tutar_hesapla(kalem.getMiktar1(), kalem.getFiyat(), islem.getKDVDahil(), islem.getKDVYuzde(), true, 0D);
                islem.setTutar(dblTutar);
                islem.setDTutar(dblTutar);

                // -- Diğer --
                islem.setEvrakTarih(m_dtmSiparis);
                // KayitTip concatenates the dispatch number, so 3 gives "Siparis3" and a null
                // number gives "Siparisnull".
                islem.setEvrakTip("Siparis");
                islem.setEvrakSeriNo("");
                islem.setKayitTip("Siparis" + m_intSevkNo);
                islem.setKullaniciID(m_lngKullaniciID);
                islem.setAciklama(kalem.getAciklama());
                // The main record is saved before its criterion rows, which reuse the same
                // reference.
                islem.Save(db);

                // -- islem kriterleri --
                for (int i = 1; i <= 10; i++) {
                    // Always writes slots 1 to 10 under the key "StokKriter", whatever the item
                    // holds in each slot.
                    IslemBilgi bilgi = new IslemBilgi(db, strRef, "StokKriter", i);
                    bilgi.setBilgiDeger(kalem.getKriter(i));
                    bilgi.Save(db);
                }

                // Kaydı tekrar oku
                kalem.load(db, strRef);

                // The item was reloaded from the saved record just before this, so it now carries
                // the reference and stored values; the connection is closed last.
                db.close();
            }
        }
    }

    /**
     * Fills the current row's controls from the item. Integrated rows are greyed out and their
     * buttons are disabled; other rows get them enabled in their own colours.
     */
    private void kalem_goster(SiparisKalem kalem)
    {
        // Delivery time is shown as 24-hour hours and minutes only.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        m_lblSKStokIsim.setText(kalem.getStok().getIsim());
        // Each quantity label is the number's text, a space and the unit, so 2.5 with unit KG
        // shows "2.5 KG".
        m_lblSKMiktar1.setText(kalem.getMiktar1().toString() + " " + kalem.getBirim1());
        m_lblSKMiktar2.setText(kalem.getMiktar2().toString() + " " + kalem.getBirim2());
        m_lblSKTeslimZamani.setText(dateFormat.format(kalem.getTeslimZamani()));
        m_lblSKKriterler.setText(kalem.getKriterler());
        m_txtSKAciklama.setText(kalem.getAciklama());

        // Entegrasyon ise sadece görünüm olsun
        if (kalem.getEntegrasyon()) {
            // Buttons are disabled and every text turns grey, while the quantity and time labels
            // stay clickable views without handlers.
            m_btnSKEkle.setEnabled(false);
            m_btnSKSil.setEnabled(false);
            m_btnSKKriter.setEnabled(false);
            m_lblSKStokIsim.setTextColor(Color.GRAY);
            m_lblSKMiktar1.setTextColor(Color.GRAY);
            m_lblSKMiktar2.setTextColor(Color.GRAY);
            m_lblSKTeslimZamani.setTextColor(Color.GRAY);
            m_lblSKKriterler.setTextColor(Color.GRAY);
            m_txtSKAciklama.setTextColor(Color.GRAY);
        } else {
            // A recycled view may come from an integrated row.
            m_btnSKEkle.setEnabled(true);
            m_btnSKSil.setEnabled(true);
            m_btnSKKriter.setEnabled(true);
            m_lblSKStokIsim.setTextColor(m_clrSKYazi);
            m_lblSKMiktar1.setTextColor(m_clrSKYazi);
            m_lblSKMiktar2.setTextColor(m_clrSKYazi);
            m_lblSKTeslimZamani.setTextColor(m_clrSKYazi);
            m_lblSKKriterler.setTextColor(m_clrSKYazi);
            m_txtSKAciklama.setTextColor(m_clrSKAciklama);
        }
    }

}
