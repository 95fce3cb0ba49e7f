/*
 * Lets a user record deliveries against one dealer's order lines for a single shipment number and
 * day, and stores the results as shipment records in the local SQLite database. Startup fills a
 * chain of three spinners: first the product groups that have matching orders, then the products
 * of the chosen group, then the numbered order lines of the chosen product. Each spinner's
 * listener rebuilds the next level, and the last one loads the chosen line's ordered and already
 * delivered amounts. Entering an amount through the numeric popup, or pressing the deliver-all
 * button, calls islem_kaydet. That method changes the shipment record by the difference since the
 * last save. All steps share the selected-record fields and the two delivery amounts held on the
 * activity.
 */
package com.gardelor.pumadroid2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gardelor.pumadroid2.lib.Cari;
import com.gardelor.pumadroid2.lib.Guzergah;
import com.gardelor.pumadroid2.lib.Islem;
import com.gardelor.pumadroid2.lib.IslemBilgi;
import com.gardelor.pumadroid2.lib.IslemBilgiList;
import com.gardelor.pumadroid2.lib.IslemList;
import com.gardelor.pumadroid2.lib.Stok;
import com.gardelor.pumadroid2.lib.StokBirim;
import com.gardelor.pumadroid2.lib.StokList;
import com.gardelor.pumadroid2.lib.dlg_numeric;
import com.gardelor.pumadroid2.lib.etc_tools;

import java.util.ArrayList;
import java.util.Date;

/**
 * When a level changes, the selected-record fields are replaced with new empty instances, not
 * null, so later code calls their getters directly and treats an empty reference as "nothing
 * selected".
 */
public class sevkiyat_siparis extends Activity{
    /**
     * Launch extras; they are read again while saving, for the optional document fields, and by
     * gurup_sec, for the record to preselect.
     */
    private Bundle bndPrm=null;
    /**
     * Shipment number; it builds the order filter KayitTip 'Siparis<n>' and the KayitTip
     * 'Sevkiyat<n>' written on shipment records, so 3 gives 'Siparis3' and 'Sevkiyat3'.
     */
    private Integer intSevkNo;

    /**
     * Group names shown in spnGurup, kept in the same order as its adapter so gurup_sec can map
     * the spinner position back to a name.
     */
    private ArrayList<String> lstGurupIsim=new ArrayList<String>();
    /**
     * Products of the current group, in the same order as the items of spnUrun.
     */
    private StokList Stoklar=new StokList();
    /**
     * Order lines of the current product, in the same order as spnKalem, whose items are just
     * their 1-based numbers.
     */
    private IslemList Islemler=new IslemList();

    private Islem SeciliIslem=new Islem();
    private Guzergah SeciliGuzergah=new Guzergah();
    private Cari SeciliCari=new Cari();
    private Stok SeciliStok=new Stok();
    /**
     * The selected product's unit whose name matches the order line's first unit; it drives the
     * automatic second-quantity conversion and decides whether the second field stays editable.
     */
    private StokBirim SeciliBirim=new StokBirim();

    private Long lngKullaniciID=0L;
    private Long lngBayiID=0L;
    private Date dateSevkiyat=new Date();
    /**
     * Decimal places for the first and second units; islem_goster resets them to 2 and then looks
     * them up per unit; they are used for display and for rounding the converted second quantity.
     */
    private Integer intOndalik1=2;
    private Integer intOndalik2=2;
    /**
     * Delivery amounts currently in effect; islem_kaydet saves these values, not the text of the
     * fields.
     */
    private Double dblTeslimMiktar1=0.0;
    private Double dblTeslimMiktar2=0.0;
    /**
     * True until the first gurup_sec run, so the record passed in "sevkiyat.islemref" preselects
     * its product only once and later group changes start at the first product.
     */
    private Boolean blnInit=true;

    private Spinner spnGurup=null;
    private Spinner spnUrun=null;
    private Spinner spnKalem=null;
    private TextView lblBayiBilgi=null;
    private TextView lblSiparisMiktar1=null;
    private TextView lblSiparisMiktar2=null;
    private TextView lblBayat=null;
    private TextView lblAciklama=null;
    private TextView lblKriter=null;
    private EditText txtTeslimMiktar1=null;
    private EditText txtTeslimMiktar2=null;
    private Button btnKapat=null;
    private Button btnTeslimEt=null;
    private Button btnIslemGoster=null;

    /**
     * Reads the shipment context from the extras, binds the views, attaches the listeners and only
     * then calls init_activity, so the selections it makes reach the listeners.
     */
    @Override protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sevkiyat_siparis);
        // Requires extras in which "pda.kullanici_id" is a numeric string; the other values are
        // read as primitives, so any that are absent come back as 0.
        bndPrm=getIntent().getExtras();
        lngKullaniciID=Long.parseLong(bndPrm.getString("pda.kullanici_id"));
        dateSevkiyat=etc_tools.LongToDate(bndPrm.getLong("sevkiyat.tarih"));
        intSevkNo=bndPrm.getInt("sevkiyat.sevkno");
        lngBayiID=bndPrm.getLong("sevkiyat.bayiid");

        spnGurup=(Spinner) findViewById(R.id.spnGurup);
        spnUrun=(Spinner) findViewById(R.id.spnUrun);
        spnKalem=(Spinner) findViewById(R.id.spnKalem);
        lblBayiBilgi=(TextView) findViewById(R.id.lblBayiBilgi);
        lblSiparisMiktar1=(TextView) findViewById(R.id.lblSiparisMiktar1);
        lblSiparisMiktar2=(TextView) findViewById(R.id.lblSiparisMiktar2);
        lblBayat=(TextView) findViewById(R.id.lblBayat);
        lblAciklama=(TextView) findViewById(R.id.lblAciklama);
        lblKriter=(TextView) findViewById(R.id.lblKriter);
        txtTeslimMiktar1=(EditText) findViewById(R.id.txtTeslimMiktar1);
        txtTeslimMiktar2=(EditText) findViewById(R.id.txtTeslimMiktar2);
        btnKapat=(Button) findViewById(R.id.btnKapat);
        btnTeslimEt=(Button) findViewById(R.id.btnTeslimEt);
        btnIslemGoster=(Button) findViewById(R.id.btnIslemGoster);

        // Each listener drives the next level: a group choice reloads products, a product choice
        // reloads order lines, and an order-line choice shows that line, so setting an adapter or
        // selection in code cascades down the chain.
        spnGurup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id){
                gurup_sec();
            }
            public void onNothingSelected(AdapterView<?> parent){
                gurup_sec();
            }
        });
        spnUrun.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id){
                stok_sec();
            }
            public void onNothingSelected(AdapterView<?> parent){
                stok_sec();
            }
        });
        spnKalem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id){
                islem_goster();
            }
            public void onNothingSelected(AdapterView<?> parent){
                islem_goster();
            }
        });
        // The field's input type is TYPE_NULL (set in init_activity), so a tap opens the numeric
        // popup, built with the first unit's decimal count, instead of a keyboard.
        txtTeslimMiktar1.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                final dlg_numeric dlg=new dlg_numeric(sevkiyat_siparis.this, intOndalik1, true);
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener(){
                    @Override
                    public void onDismiss(DialogInterface dialog){
                        // Only a confirmed popup changes anything; the text is set before the
                        // field is reassigned, so both calls receive the previous amount.
                        if(dlg.m_blnOK){
                            txtTeslimMiktar1.setText(dlg.getNumberText(dblTeslimMiktar1));
                            dblTeslimMiktar1=dlg.getNumber(dblTeslimMiktar1);
                            // A new first amount recomputes and locks the second amount before
                            // saving, so the pair passed to islem_kaydet follows the unit
                            // conversion.
                            miktar2_hesapla();
                            islem_kaydet();
                        }
                    }
                });
                dlg.setTitle("Teslim Miktar 1 Girişi");
                dlg.show();
            }
        });
        txtTeslimMiktar2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                final dlg_numeric dlg=new dlg_numeric(sevkiyat_siparis.this, intOndalik2, true);
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener(){
                    @Override
                    public void onDismiss(DialogInterface dialog){
                        if(dlg.m_blnOK){
                            txtTeslimMiktar2.setText(dlg.getNumberText(dblTeslimMiktar2));
                            dblTeslimMiktar2=dlg.getNumber(dblTeslimMiktar2);
                            // The second amount is stored as entered, with no conversion back to
                            // the first.
                            islem_kaydet();
                        }
                    }
                });
                dlg.setTitle("Teslim Miktar 2 Girişi");
                dlg.show();
            }
        });
        // Delivers the selected line's full ordered quantities in one step, overwriting both
        // amounts and the field texts, then saves.
        btnTeslimEt.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                dblTeslimMiktar1=SeciliIslem.getMiktar1();
                dblTeslimMiktar2=SeciliIslem.getMiktar2();
                txtTeslimMiktar1.setText(etc_tools.FormatDouble(dblTeslimMiktar1, intOndalik1) + " " + SeciliIslem.getBirim1());
                txtTeslimMiktar2.setText(etc_tools.FormatDouble(dblTeslimMiktar2, intOndalik2) + " " + SeciliIslem.getBirim2());
                islem_kaydet();
            }
        });
        btnIslemGoster.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Opens the list screen by action name; the four widths in "liste_format" line up
                // with the four ';'-separated fields of each row from islem_listele, whose first
                // row is a header because true is passed.
                Intent intent=new Intent("com.gardelor.pumadroid.LISTE");
                intent.putStringArrayListExtra("liste_data", islem_listele(true));
                intent.putExtra("liste_format", "150;70;R100;R100");
                intent.putExtra("liste_header", true);
                intent.putExtra("liste_getpos", false);
                startActivity(intent);
            }
        });
        btnKapat.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                finish();
            }
        });
        init_activity();
    }

    /**
     * Keeps one shipment record in step with the selected order line. The line's previously saved
     * amounts live in IslemBilgi rows of type "TeslimMiktar", numbers 1 and 2, under the order's
     * reference, and only the change from them is applied to the shipment.
     */
    private void islem_kaydet(){
        // Nothing is saved without a selected line and unit, with a negative amount, or with a
        // positive first amount whose second amount is zero or less.
        if(SeciliIslem.getReferans().equals("")) return;
        if(dblTeslimMiktar1 < 0) return;
        if(dblTeslimMiktar2 < 0) return;
        if(SeciliBirim.getBirim().equals("")) return;
        if((dblTeslimMiktar1 > 0) && (dblTeslimMiktar2 <= 0)) return;

        db_local dbLocal=new db_local(this);
        SQLiteDatabase db=dbLocal.getWritableDatabase();

        IslemBilgi ibTeslim1=new IslemBilgi(db, SeciliIslem.getReferans(), "TeslimMiktar", 1);
        IslemBilgi ibTeslim2=new IslemBilgi(db, SeciliIslem.getReferans(), "TeslimMiktar", 2);
        Double dblTeslim1=etc_tools.ParseDouble(ibTeslim1.getBilgiDeger());
        Double dblTeslim2=etc_tools.ParseDouble(ibTeslim2.getBilgiDeger());

        Islem islSevkiyat=new Islem();
        // The shipment is matched by code, dealer, product, first unit, shipment number and exact
        // date, not by order reference, so several order lines of the same product and unit add
        // into one shipment record.
        islSevkiyat.Load(db, "Kod='StkHrk410' and CariID=" + SeciliIslem.getCariID() + " and StokID=" + SeciliIslem.getStokID() + " and Birim1='" + SeciliIslem.getBirim1() + "' and KayitTip='Sevkiyat" + intSevkNo + "' and Tarih=" + etc_tools.DateToLong(dateSevkiyat));
        // A shipment already flagged as integrated is left untouched, and no result or toast is
        // set.
        if(!islSevkiyat.getReferans().equals("") && islSevkiyat.getEntegrasyon()){
            db.close();
            return;
        }

        // A zero delivery deletes the stored amounts and takes this line's previous share back out
        // of the shipment. For example, a shipment of 10 with 4 stored here drops to 6, and a
        // shipment holding 4 or less is deleted.
        if(dblTeslimMiktar1 == 0.0){
            ibTeslim1.Delete(db);
            ibTeslim2.Delete(db);

            if(!islSevkiyat.getReferans().equals("")){
                if(islSevkiyat.getMiktar1() > dblTeslim1){
                    islSevkiyat.setMiktar1(islSevkiyat.getMiktar1() - dblTeslim1);
                    islSevkiyat.setMiktar2(islSevkiyat.getMiktar2() - dblTeslim2);
                    islSevkiyat.Save(db);
                }else{
                    islSevkiyat.Delete(db);
                }
            }

        }else{
            // Differences from the stored amounts: going from 5 to 8 gives a change of 3, so an
            // existing shipment of 12 becomes 15, and the second amount moves by its own
            // difference.
            Double dblFark1=dblTeslimMiktar1 - dblTeslim1;
            Double dblFark2=dblTeslimMiktar2 - dblTeslim2;

            // Only a change in the first amount leads to a write, and the stored delivery values
            // are updated inside this branch too.
            if(dblFark1 != 0.0){
                if(!islSevkiyat.getReferans().equals("")){
                    islSevkiyat.setMiktar1(islSevkiyat.getMiktar1() + dblFark1);
                    islSevkiyat.setMiktar2(islSevkiyat.getMiktar2() + dblFark2);
                    islSevkiyat.Save(db);
                }else{
                    // With no matching shipment, a new one is created with the full entered
                    // amounts, not the difference.
                    Islem islem=null;
                    // The new reference comes from GenerateReferans over Islem.Referans; an empty
                    // result closes the database and returns without saving.
                    String strRef=etc_tools.GenerateReferans(db, "Islem", "Referans");
                    if(!strRef.equals("")) islem=new Islem(strRef);
                    if(islem == null){
                        db.close();
                        return;
                    }

                    islem.setKod("StkHrk410");
                    islem.setIsim("Sevkiyat");
                    islem.setTarih(dateSevkiyat);
                    islem.setGuzergahID(SeciliGuzergah.getID());
                    islem.setGuzergahKod(SeciliGuzergah.getKod());
                    islem.setGuzergahIsim(SeciliGuzergah.getIsim());
                    islem.setCariID(SeciliCari.getID());
                    islem.setCariKod(SeciliCari.getKod());
                    islem.setCariKisaUnvan(SeciliCari.getKisaUnvan());
                    islem.setStokGurupID(SeciliStok.getGurupID());
                    islem.setStokGurupKod(SeciliStok.getGurupKod());
                    islem.setStokGurupIsim(SeciliStok.getGurupIsim());
                    islem.setStokID(SeciliStok.getID());
                    islem.setStokKod(SeciliStok.getKod());
                    islem.setStokIsim(SeciliStok.getIsim());
                    // Stale-stock flag, units, VAT and prices come from the order line, while
                    // route, dealer and product identity come from the selected records; the
                    // amounts are the current delivery values.
                    islem.setBayatStok(SeciliIslem.getBayatStok());
                    islem.setMiktar1(dblTeslimMiktar1);
                    islem.setBirim1(SeciliIslem.getBirim1());
                    islem.setMiktar2(dblTeslimMiktar2);
                    islem.setBirim2(SeciliIslem.getBirim2());
                    islem.setKDVDahil(SeciliIslem.getKDVDahil());
                    islem.setKDVYuzde(SeciliIslem.getKDVYuzde());
                    islem.setFiyat(SeciliIslem.getFiyat());
                    islem.setDFiyat(SeciliIslem.getDFiyat());
                    islem.setTutar(SeciliIslem.getTutar());
                    islem.setDTutar(SeciliIslem.getDTutar());
                    // Fixed as a debit, outgoing movement; the due date comes from
                    // islem_vade_tarihi given the shipment date and the dealer's term days.
                    islem.setBA("Borc");
                    islem.setGC("Cikis");
                    islem.setVadeTarihi(etc_tools.islem_vade_tarihi(dateSevkiyat, SeciliCari.getVadeGun()));
                    islem.setEvrakTarih(dateSevkiyat);
                    islem.setEvrakTip("");
                    // Optional document type and serial numbers come from the launch extras and
                    // stay empty strings when a key is absent.
                    if(bndPrm.containsKey("sevkiyat.evraktip")) islem.setEvrakTip(bndPrm.getString("sevkiyat.evraktip"));
                    islem.setEvrakSeriNo("");
                    if(bndPrm.containsKey("sevkiyat.evraksno")) islem.setEvrakSeriNo(bndPrm.getString("sevkiyat.evraksno"));
                    islem.setKarsiEvrakSeriNo("");
                    if(bndPrm.containsKey("sevkiyat.karsievraksno")) islem.setKarsiEvrakSeriNo(bndPrm.getString("sevkiyat.karsievraksno"));
                    islem.setKayitTip("Sevkiyat" + intSevkNo);
                    islem.setKullaniciID(lngKullaniciID);
                    islem.Save(db);
                }

                // Stored amounts are written as text, formatted to each unit's decimals, and read
                // back through ParseDouble at the next comparison, so the saved baseline is the
                // rounded value.
                ibTeslim1.setBilgiDeger(etc_tools.FormatDouble(dblTeslimMiktar1, intOndalik1));
                ibTeslim1.Save(db);
                ibTeslim2.setBilgiDeger(etc_tools.FormatDouble(dblTeslimMiktar2, intOndalik2));
                ibTeslim2.Save(db);
            }
        }
        db.close();

        // Reached on every path that did not return early; the caller gets its own intent back
        // with RESULT_OK.
        Intent intent=getIntent();
        setResult(RESULT_OK, intent);
        Toast.makeText(getApplicationContext(), "İşlem kaydedildi!..", Toast.LENGTH_LONG).show();
    }

    /**
     * Derives the second amount from the first through the selected unit, rounds it to the second
     * unit's decimals and disables manual entry of the second amount until islem_goster enables it
     * again.
     */
    private void miktar2_hesapla(){
        dblTeslimMiktar2=0.0;
        // The zero shown here uses two decimals and is replaced by the rounded converted value at
        // the end.
        txtTeslimMiktar2.setText(etc_tools.FormatDouble(dblTeslimMiktar2, 2));
        txtTeslimMiktar2.setEnabled(false);
        dblTeslimMiktar2=etc_tools.islem_miktar2_hesapla(dblTeslimMiktar1, SeciliBirim);
        dblTeslimMiktar2=etc_tools.RoundDouble(dblTeslimMiktar2, intOndalik2);
        txtTeslimMiktar2.setText(etc_tools.FormatDouble(dblTeslimMiktar2, intOndalik2));
    }

    /**
     * Shows the order line at spnKalem's position after resetting all per-line state, so with no
     * line selected the labels show empty values and the entry controls are disabled.
     */
    private void islem_goster(){
        SeciliIslem=new Islem();
        SeciliBirim=new StokBirim();
        intOndalik1=2;
        intOndalik2=2;
        dblTeslimMiktar1=0.0;
        dblTeslimMiktar2=0.0;
        if(spnKalem.getSelectedItemPosition() >= 0){
            SeciliIslem=Islemler.get(spnKalem.getSelectedItemPosition());
            btnTeslimEt.setEnabled(true);
            txtTeslimMiktar1.setEnabled(true);
            txtTeslimMiktar2.setEnabled(true);
        }else{
            btnTeslimEt.setEnabled(false);
            txtTeslimMiktar1.setEnabled(false);
            txtTeslimMiktar2.setEnabled(false);
        }

        // The lookups run even with nothing selected, on empty unit names; each decimal lookup
        // gets 2 as its last argument, the same value the fields were reset to.
        db_local dbLocal=new db_local(this);
        SQLiteDatabase db=dbLocal.getReadableDatabase();

        intOndalik1=etc_tools.PrmStk_MiktarOndalikGetir(db, SeciliIslem.getBirim1(), 2);
        intOndalik2=etc_tools.PrmStk_MiktarOndalikGetir(db, SeciliIslem.getBirim2(), 2);

        // Picks, from the selected product's units, the one named by the line's first unit.
        SeciliBirim=etc_tools.stok_birimler(db, SeciliStok).get(SeciliStok.getKod(), SeciliIslem.getBirim1());
        // The second field is enabled when the unit has a zero multiplier or divisor or is marked
        // variable; a later first-amount entry disables it again through miktar2_hesapla.
        if((SeciliBirim.getCarpan() == 0) || (SeciliBirim.getBolen() == 0) || SeciliBirim.getDegisken()){
            txtTeslimMiktar2.setEnabled(true);
        }

        lblSiparisMiktar1.setText(etc_tools.FormatDouble(SeciliIslem.getMiktar1(), intOndalik1) + " " + SeciliIslem.getBirim1());
        lblSiparisMiktar2.setText(etc_tools.FormatDouble(SeciliIslem.getMiktar2(), intOndalik2) + " " + SeciliIslem.getBirim2());

        if(SeciliIslem.getBayatStok()){
            lblBayat.setText("(Bayat)");
        }else{
            lblBayat.setText("(Taze)");
        }

        lblAciklama.setText(SeciliIslem.getAciklama());

        // Delivery amounts saved earlier by islem_kaydet become the current amounts, so the next
        // save compares against them.
        IslemBilgi ibTeslim=new IslemBilgi(db, SeciliIslem.getReferans(), "TeslimMiktar", 1);
        dblTeslimMiktar1=etc_tools.ParseDouble(ibTeslim.getBilgiDeger());
        IslemBilgi ibTeslim2=new IslemBilgi(db, SeciliIslem.getReferans(), "TeslimMiktar", 2);
        dblTeslimMiktar2=etc_tools.ParseDouble(ibTeslim2.getBilgiDeger());

        // Joins the non-empty StokKriter values in BilgiNo order with CR LF, so "A", "" and "B"
        // give "A\r\nB" with no blank line.
        String strKriter="";
        IslemBilgiList iblKriter=new IslemBilgiList(db, "IslemReferans='" + SeciliIslem.getReferans() + "' and BilgiTip='StokKriter'", "BilgiNo");
        for(IslemBilgi ibKriter : iblKriter.getList()){
            if(!ibKriter.getBilgiDeger().equals("")){
                if(!strKriter.equals("")) strKriter=strKriter + "\r\n";
                strKriter=strKriter + ibKriter.getBilgiDeger();
            }
        }

        db.close();

        txtTeslimMiktar1.setText(etc_tools.FormatDouble(dblTeslimMiktar1, intOndalik1) + " " + SeciliIslem.getBirim1());
        txtTeslimMiktar2.setText(etc_tools.FormatDouble(dblTeslimMiktar2, intOndalik2) + " " + SeciliIslem.getBirim2());

        lblKriter.setText(strKriter);
    }

    /**
     * Clears screen and selection state, loads the route (when one is passed) and the dealer,
     * builds the group list and selects a group, which starts the spinner cascade.
     */
    private void init_activity(){
        //Klavye açılmaz, miktarlar popup ile girilir.
        txtTeslimMiktar1.setInputType(InputType.TYPE_NULL);
        txtTeslimMiktar2.setInputType(InputType.TYPE_NULL);

        lblBayiBilgi.setText("");
        btnTeslimEt.setEnabled(false);
        txtTeslimMiktar1.setEnabled(false);
        txtTeslimMiktar2.setEnabled(false);

        // Lists and selected records are reset before islem_goster, so it finds no line and leaves
        // the entry controls disabled.
        lstGurupIsim.clear();
        Stoklar.clear();
        Islemler.clear();
        SeciliIslem=new Islem();
        SeciliGuzergah=new Guzergah();
        SeciliCari=new Cari();
        SeciliStok=new Stok();

        islem_goster();

        db_local dbLocal=new db_local(this);
        SQLiteDatabase db=dbLocal.getReadableDatabase();

        if(bndPrm.containsKey("sevkiyat.guzergahid")){
            Long lngGuzergahID=bndPrm.getLong("sevkiyat.guzergahid");
            SeciliGuzergah.Load(db, "ID=" + lngGuzergahID);
        }
        SeciliCari.Load(db, "ID=" + lngBayiID);

        String s="Kod='Siparis250' and " +
                "KayitTip='Siparis" + intSevkNo + "' and " +
                "CariID=" + SeciliCari.getID() + " and " +
                "cast(Tarih as text) like '" + etc_tools.DateToLong(dateSevkiyat).toString().substring(0, 8) + "%' and " +
                "Entegrasyon=1 and " +
                "EvrakSeriNo<>''";

        // Takes distinct group names over all stock, sorted by name; a group is kept only if at
        // least one of its products passes the conditions built below.
        String[] cols={"GurupIsim"};
        Cursor dbcur=db.query(true, "Stok", cols, "", null, "", "", "GurupIsim", "");
        String strFiyatTarih="Baslangic<=" + etc_tools.DateToLong(dateSevkiyat).toString() + " and Bitis>=" + etc_tools.DateToLong(dateSevkiyat).toString();
        while(dbcur.moveToNext()){
            // A product counts when it is marked StokSevk=1 and has a positive TL price for this
            // dealer that is not for stale stock and whose Baslangic..Bitis range contains the
            // shipment date. Single quotes in the group name are doubled for the SQL literal.
            String strKosul=
                    "StokSevk=1 and " +
                            "ID in (" +
                            "select distinct StokID from Fiyat where " +
                            "Fiyat>0 and " +
                            "ParaBirimi='TL' and " +
                            "BayatStok=0 and " +
                            "CariID=" + SeciliCari.getID() + " and " +
                            strFiyatTarih +
                            ") " +
                            "and GurupIsim='" + dbcur.getString(0).replace("'", "''") + "'";

            // The product must also appear in an order for this shipment number and dealer. The
            // day is matched by comparing the first eight characters of the date's long form with
            // LIKE on Tarih cast to text, so any Tarih with that prefix matches.
            strKosul=strKosul + " and ID in (" +
                    "select distinct StokID from Islem where " +
                    "Kod='Siparis250' and " +
                    "KayitTip='Siparis" + intSevkNo + "' and " +
                    "CariID=" + SeciliCari.getID() + " and " +
                    "cast(Tarih as text) like '" + etc_tools.DateToLong(dateSevkiyat).toString().substring(0, 8) + "%'" +
                    ")";

            String[] cols2={"ID", "Isim"};
            Cursor dbcur2=db.query("Stok", cols2, strKosul, null, "", "", "Isim");
            // Only whether one row exists matters; the group name is taken from the outer cursor.
            if(dbcur2.moveToNext()){
                lstGurupIsim.add(dbcur.getString(0));
            }
            dbcur2.close();
        }
        dbcur.close();

        lblBayiBilgi.setText(SeciliCari.getKisaUnvan().toString());

        // The adapter wraps lstGurupIsim itself, so its positions match the list that gurup_sec
        // indexes.
        ArrayAdapter<String> adpGurup=new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, lstGurupIsim);
        spnGurup.setAdapter(adpGurup);

        // Selecting the picked record's group, else the first, runs gurup_sec through the spinner
        // listener.
        Islem acilan=new Islem(db, bndPrm.getString("sevkiyat.islemref", ""));
        spnGurup.setSelection(Math.max(0, lstGurupIsim.indexOf(acilan.getStokGurupIsim())));
    }

    /**
     * Loads the products of the chosen group that have integrated order lines with a document
     * serial for this dealer, shipment number and day. It fills spnUrun and, on the first call
     * only, moves to the product of the record passed in "sevkiyat.islemref".
     */
    private void gurup_sec(){
        Stoklar.clear();
        Islemler.clear();
        SeciliIslem=new Islem();
        SeciliStok=new Stok();

        db_local dbLocal=new db_local(this);
        SQLiteDatabase db=dbLocal.getReadableDatabase();

        String strKosul="Kod='Siparis250' and " +
                "KayitTip='Siparis" + intSevkNo + "' and " +
                "CariID=" + SeciliCari.getID() + " and " +
                "cast(Tarih as text) like '" + etc_tools.DateToLong(dateSevkiyat).toString().substring(0, 8) + "%' and " +
                "Entegrasyon=1 and " +
                "EvrakSeriNo<>''";
        // The group name is looked up in lstGurupIsim by the spinner position, so the list and
        // adapter must keep the same order.
        strKosul=strKosul + " and GurupIsim='" + lstGurupIsim.get(spnGurup.getSelectedItemPosition()).replace("'", "''") + "'";

        // Products are sorted by name, and spnUrun's items are built from this list in the same
        // order so positions match.
        Stoklar.Load(db, "ID in (select distinct StokID from Islem where " + strKosul + ")", "Isim");

        db.close();

        ArrayList<String> lstItem=new ArrayList<String>();
        for(Stok stk : Stoklar.getList()) lstItem.add(stk.getIsim());
        ArrayAdapter<String> adpUrun=new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, lstItem);
        spnUrun.setAdapter(adpUrun);
        // Selecting a position hands control to stok_sec through the listener.
        if(lstItem.size() > 0) spnUrun.setSelection(0);

        if(blnInit){
            blnInit=false;
            if(bndPrm.containsKey("sevkiyat.islemref")){
                String strRef=bndPrm.getString("sevkiyat.islemref");
                if(!strRef.equals("")){
                    db_local dbLoc=new db_local(this);
                    db=dbLoc.getReadableDatabase();
                    Islem sevkiyat=new Islem(db, strRef);
                    db.close();
                    // Moves to the index StokList.indexOf returns for the passed record's product
                    // code.
                    spnUrun.setSelection(Stoklar.indexOf(sevkiyat.getStokKod()));
                }
            }
        }
    }

    /**
     * Loads the selected product's integrated order lines for this dealer, shipment number and
     * day, and lists them in spnKalem as 1, 2, 3..., so islem_goster maps a chosen number back to
     * a line by position.
     */
    private void stok_sec(){
        Islemler.clear();
        SeciliIslem=new Islem();
        SeciliStok=new Stok();
        if(spnUrun.getSelectedItemPosition() >= 0) SeciliStok=Stoklar.get(spnUrun.getSelectedItemPosition());

        db_local dbLocal=new db_local(this);
        SQLiteDatabase db=dbLocal.getReadableDatabase();
        String strKosul="Kod='Siparis250' and " +
                "KayitTip='Siparis" + intSevkNo + "' and " +
                "CariID=" + SeciliCari.getID() + " and " +
                "StokID=" + SeciliStok.getID() + " and " +
                "cast(Tarih as text) like '" + etc_tools.DateToLong(dateSevkiyat).toString().substring(0, 8) + "%' and " +
                "Entegrasyon=1 and " +
                "EvrakSeriNo<>''";
        Islemler.Load(db, strKosul, "");
        db.close();

        ArrayList<String> lstItem=new ArrayList<String>();
        for(int kno=1; kno <= Islemler.getList().size(); kno++) lstItem.add(kno + "");
        ArrayAdapter<String> adpKalem=new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, lstItem);
        spnKalem.setAdapter(adpKalem);
        if(lstItem.size() > 0){
            spnKalem.setSelection(0);
        }else{
            // With no lines there is nothing to select; a negative position makes islem_goster
            // disable entry.
            spnKalem.setSelection(-1);
        }
    }

    /**
     * Builds the rows for the list screen from every integrated order line of this dealer,
     * shipment number and day, sorted by product name. Each row is "name;unit;ordered;delivered",
     * formatted to the first unit's decimals, and a header row comes first when Baslik is true.
     */
    private ArrayList<String> islem_listele(Boolean Baslik){
        ArrayList<String> lstSonuc=new ArrayList<String>();
        if(Baslik) lstSonuc.add("Kalem;Birim;Sipariş;Teslimat");

        db_local dbLocal=new db_local(this);
        SQLiteDatabase db=dbLocal.getReadableDatabase();

        String strKosul="Kod='Siparis250' and " +
                "KayitTip='Siparis" + intSevkNo + "' and " +
                "CariID=" + SeciliCari.getID() + " and " +
                "cast(Tarih as text) like '" + etc_tools.DateToLong(dateSevkiyat).toString().substring(0, 8) + "%' and " +
                "Entegrasyon=1 and " +
                "EvrakSeriNo<>''";
        IslemList lstSiparis=new IslemList(db, strKosul, "StokIsim");
        for(Islem isl : lstSiparis.getList()){
            String strKriter="";
            IslemBilgiList lstKriter=new IslemBilgiList(db, "IslemReferans='" + isl.getReferans() + "' and BilgiTip='StokKriter'", "BilgiNo");
            for(IslemBilgi bilgi : lstKriter.getList()){
                if(!bilgi.getBilgiDeger().equals("")){
                    if(!strKriter.equals("")) strKriter=strKriter + "\r\n";
                    strKriter=strKriter + bilgi.getBilgiDeger();
                }
            }

            // Only the first delivered amount is shown, read from the same TeslimMiktar row that
            // islem_kaydet writes.
            IslemBilgi ibTeslim=new IslemBilgi(db, isl.getReferans(), "TeslimMiktar", 1);
            Double dblTeslim=etc_tools.ParseDouble(ibTeslim.getBilgiDeger());

            Integer intOnd;
            intOnd=etc_tools.PrmStk_MiktarOndalikGetir(db, isl.getBirim1(), 2);

            String strSatir=isl.getStokIsim();
            // Criteria follow the name on extra lines inside the first field, so a product with
            // two criteria has a first column three lines tall.
            if(!strKriter.equals("")) strSatir=strSatir + "\r\n" + strKriter;
            strSatir=strSatir + ";" + isl.getBirim1() + ";" + etc_tools.FormatDouble(isl.getMiktar1(), intOnd) + ";" + etc_tools.FormatDouble(dblTeslim, intOnd);

            lstSonuc.add(strSatir);
        }

        db.close();

        return lstSonuc;
    }

}
