// Monitoring > All > Host View as a user runs it: the grid lists the two hosts (arguments 2 and 3), a click on the
// first one's row shows its detail and its command list, and Host Admin > Check Now runs the check on it: the result
// dialog's row shows the state and output the engine wrote. Argument 1: the web's address.
const { run, clickText, signIn } = require('./browser.js');
const [base, hostA, hostB] = process.argv.slice(2);

const expect = (ok, what) => { if (!ok) throw new Error(what); };
const text = (page, selector) => page.$eval(selector, e => e.textContent.replace(/\s+/g, ' ').trim());

run(async (page) => {
  await signIn(page, base, 'ADMIN', 'ADMIN');
  await clickText(page, 'All', '#west-content-panel');
  await clickText(page, 'Host View', '#west-content-panel');
  await page.waitForSelector('#master-content-panel .slick-row');
  const hosts = await page.$$eval('#master-content-panel .slick-row', rs => rs.map(r => r.querySelectorAll('.slick-cell')[2].textContent));
  expect(hosts.includes(hostA) && hosts.includes(hostB), `the Host View lists both hosts: ${hosts}`);

  const [cell] = await page.$$(`xpath/.//div[@id="master-content-panel"]//div[contains(@class,"slick-cell") and normalize-space(.)="${hostA}"]`);
  await cell.click();
  await page.waitForFunction(h => document.querySelector('#detail-content-panel').textContent.includes(h), {}, hostA);
  await page.waitForNetworkIdle({ idleTime: 700 });
  expect((await text(page, '#east-content-panel')).includes('Host Admin'), 'the command list shows Host Admin');
  expect(!(await page.$eval('xpath/.//a[normalize-space(.)="Check Now"]', a => a.offsetParent !== null)), 'the group starts folded');

  const [group] = await page.$$('xpath/.//li[contains(@class,"webcommandGroup") and normalize-space(.)="Host Admin"]');
  await group.click();
  await clickText(page, 'Check Now', '#east-content-panel');
  await page.waitForSelector('.ui-dialog .slick-row', { visible: true });
  expect((await text(page, '.ui-dialog .slick-row')).includes(hostA), 'the Check Now dialog lists the host');
  const [submit] = await page.$$('xpath/.//div[contains(@class,"ui-dialog")]//button[normalize-space(.)="Submit"]');
  await submit.click();
  await page.waitForFunction(() => /Status Information/.test(document.querySelector('.ui-dialog .detail-container').textContent), { timeout: 120000 });
  const result = await text(page, '.ui-dialog .detail-container');
  expect(/Status\s*Up\s*Status Information\s*PING 127\.0\.0\.1/.test(result), `Check Now answers the host's state and output: ${result}`);

  // Service View > check_http > Service Admin > Update Arguments: its port shown, a non-number refused, another port stored
  await clickText(page, 'Close', '.ui-dialog');
  await clickText(page, 'Service View', '#west-content-panel');
  const submitArgs = () => page.$$eval('.ui-dialog button', bs => bs.find(b => b.offsetParent && b.textContent.trim() === 'Submit').click());
  const field = '.ui-dialog input[type=text]';
  const portField = async () => {
    await (await page.waitForSelector('xpath/.//div[@id="master-content-panel"]//div[contains(@class,"slick-cell") and normalize-space(.)="check_http"]')).click();
    await page.waitForNetworkIdle({ idleTime: 700 });
    const admin = await page.waitForSelector('xpath/.//li[contains(@class,"webcommandGroup") and normalize-space(.)="Service Admin"]');
    if (await admin.evaluate(g => g.classList.contains('folded'))) await admin.click();
    await clickText(page, 'Update Arguments', '#east-content-panel');
    await page.waitForSelector(field, { visible: true });
  };
  await portField();
  expect(await page.$eval(field, i => i.value) === '80', 'Update Arguments shows the port 80');
  await page.$eval(field, i => { i.value = '8o'; });
  await submitArgs();
  await page.waitForFunction(() => document.body.innerText.includes('The port must be a number.'));
  await page.$eval(field, i => { i.value = '8080'; });
  await submitArgs();
  await page.waitForSelector(field, { hidden: true });
  await portField();
  expect(await page.$eval(field, i => i.value) === '8080', 'the new port is stored');
});
