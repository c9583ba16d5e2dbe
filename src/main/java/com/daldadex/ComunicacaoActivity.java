/*
 * Lists the messages stored through DatabaseAdapter, grouped under one section per timestamp. The
 * user can delete one message through a context menu, delete all of them, or export them as plain
 * text through a share chooser. The database adapter is opened in onResume and closed and dropped
 * in onPause, and getMessages rebuilds the whole list after each change. Each row is a map whose
 * "title" and "caption" are shown and whose "id" is kept for deletion.
 */
package com.daldadex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.daldadex.beans.Itens;
import com.daldadex.database.DatabaseAdapter;
import com.daldadex.database.Message;
import com.daldadex.lib.R;
import com.daldadex.util.SeparatedListAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ComunicacaoActivity extends Activity {
	// Itens de menu
    public static final int MENU_EXCLUIR_TUDO = Menu.FIRST;
    public static final int MENU_ENVIAR_EMAIL = Menu.FIRST + 1;

	private String[] timestamps;
	private List<Message> mensagens;
	private DatabaseAdapter dbAdapter;
	private SeparatedListAdapter adapterListaMensagens;

	private ListView listaMensagens;

    @Override
   	public void onCreate(Bundle savedInstanceState) 
    {
   		super.onCreate(savedInstanceState);
   		setContentView(R.layout.varejo_comunicacao);
   		
   		listaMensagens = (ListView) findViewById(R.id.lista);

   		// Button Voltar   		
   		Button botao = (Button) findViewById(R.id.botaoVoltar);
   		botao.setOnClickListener(new View.OnClickListener() 
   		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
		// A new adapter is made on every resume because onPause closes and nulls the previous one.
		dbAdapter = new DatabaseAdapter(this);
    	getMessages();
    } 
    
    private void getMessages() 
    {
    	mensagens = dbAdapter.getMessages();
		timestamps = dbAdapter.getTimestamps();
		
		adapterListaMensagens = new SeparatedListAdapter(this);		
		
	    // With no timestamps, the list is not built and a dialog appears whose Ok button finishes
	    // the activity.
	    if (timestamps == null || timestamps.length == 0) {
	    	new AlertDialog.Builder(this)
	    		.setMessage(R.string.msg_sem_mensagens)
	    		.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) { finish(); }
	    		})
	    		.show();
	    } else {	    
		    // Preparo a lista de mensagens
			for (String time : timestamps) 
			{
				List<Map<String, ?>> itens = new LinkedList<Map<String, ?>>();
				for (Message message : mensagens) 
				{
					if (message.getTimestamp().equals(time)) 
						itens.add(createItem(DatabaseAdapter.formatTimestampasTime(message.getTimestamp()), message));
			    }
				// The keys "title" and "caption" map to the two text views of list_complex; "id"
				// is not displayed.
				adapterListaMensagens.addSection(DatabaseAdapter.formatTimestampasDate(time), new SimpleAdapter(this, itens, R.layout.list_complex, new String[] { "title", "caption" }, new int[] { R.id.list_complex_title, R.id.list_complex_caption }));
			}
			listaMensagens.setAdapter(adapterListaMensagens);
			
			// Adiciono o Listener na ListView
			listaMensagens.setOnItemClickListener(mItemClickListener);
	        // Registered so that a long press opens the menu built in onCreateContextMenu.
	        registerForContextMenu(listaMensagens);
	    }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		if (dbAdapter != null) {
			dbAdapter.closeDatabase();
			dbAdapter = null;
		}
	}
	
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
    	@Override
        public void onItemClick(AdapterView parent, View v, int position, long id) {
            Log.d("===", "Clicked " + position);
        }
    };
    
    /**
     * The id is stored alongside the shown fields so onContextItemSelected can pass it to
     * removeMessage.
     */
    public Map<String, ?> createItem(String title, Message message) {
    	Map<String, String> item = new HashMap<String, String>();
		item.put("title", title);
		item.put("caption", message.getMessage());
		item.put("id", message.getId());
	    return item;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	populateMenu(menu);
        return(super.onCreateOptionsMenu(menu));
    }
    
    private void populateMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_EXCLUIR_TUDO, MENU_EXCLUIR_TUDO, "Limpar");
        menu.add(Menu.NONE, MENU_ENVIAR_EMAIL, MENU_ENVIAR_EMAIL, "Exportar");
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return(applyMenuChoice(item) || super.onOptionsItemSelected(item));
	}
	
	private boolean applyMenuChoice(MenuItem item) {
		switch (item.getItemId()) {
			// Excluir todas as mensagens.
			case MENU_EXCLUIR_TUDO:
				new AlertDialog.Builder(this)
					.setMessage("Gostaria de excluir todas as suas mensagens ?")
					.setCancelable(false)
					.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Once the database is emptied, getMessages finds no timestamps, so
							// the empty-list dialog appears and closes the activity.
							dbAdapter.removeAllMessages();
							adapterListaMensagens.clear();
							adapterListaMensagens.notifyDataSetChanged();
							getMessages();
						}
					})
					.setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					})
					.show();
				break;
			case MENU_ENVIAR_EMAIL:
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "Mensagens armazenadas no seu dispositivo android...");
				// Crio um StringBuilder e preencho com as mensagens
				StringBuilder sb = new StringBuilder();
				// Uses the timestamps and mensagens loaded by the last getMessages, grouped as on
				// screen: a divider and a date line per timestamp, then one tab-indented "time -
				// text" line per message.
				for (String timestamp : timestamps) {
					sb.append("-------------------------------");
					sb.append("\n");
					sb.append("Mensagens de ");
					sb.append(DatabaseAdapter.formatTimestampasDate(timestamp));
					sb.append(":");
					sb.append("\n");
					for (Message mensagem : mensagens) {
						if (mensagem.getTimestamp().equals(timestamp)) {
							sb .append("\t")
								.append(DatabaseAdapter.formatTimestampasTime(mensagem.getTimestamp()))
								.append(" - ")
								.append(mensagem.getMessage())
								.append("\n");
						}
					}
					sb.append("\n");
				}
				intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
				startActivity(Intent.createChooser(intent, "Enviar usando..."));
			// The export case continues into default, and delete-all breaks to the final return.
			// Both return false, so onOptionsItemSelected also calls the superclass.
			default: return(false);	
		}	
		return(false);
	}
	
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (view.getId() == R.id.lista) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            String[] menuItems = getResources().getStringArray(R.array.menu);
            // Item ids are the indexes into R.array.menu; onContextItemSelected acts only on id 0,
            // which it treats as delete.
            for (int i = 0; i<menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        } else {
        	populateMenu(menu);
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (item.getItemId() == 0) {
        	@SuppressWarnings("unchecked")
			Map<String, String> ret = (Map<String, String>) adapterListaMensagens.getItem(info.position);
        	Log.d("===", "ret " + ret);
        	if (ret != null) {
        		String id = ret.get("id");
        		dbAdapter.removeMessage(id);
        		// The list is cleared and reloaded from the database so that sections and
        		// positions match the remaining messages.
        		adapterListaMensagens.clear();
        		adapterListaMensagens.notifyDataSetChanged();
        		getMessages();
        	}
        }
        return true;
    }

    /**
     * Holds one row view, finds its name and icon views on first use and caches them for later
     * calls.
     */
    class ListWrapper {
        private TextView name=null;
        private ImageView icon=null;
        private View row=null;

        ListWrapper(View row) {
            this.row=row;
        }

        /**
         * Every row gets the same envelope icon; only the name comes from the item.
         */
        void populateFrom(Itens item) {
            getIcon().setImageResource(R.drawable.icone_envelope);
            getName().setText(item.getName());
        }

        TextView getName() {
            if (name == null) {
                name = (TextView) row.findViewById(R.id.name);
            }
            return name;
        }

        ImageView getIcon() {
            if (icon == null) {
                icon = (ImageView) row.findViewById(R.id.icon);
            }
            return icon;
        }
    }
}
